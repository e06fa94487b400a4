/*
 * Models a block-arrow shape for landscape processes: a six-point polygon with a text label,
 * optionally tied to an action id and to a workflow document. Static parsers turn an SVG g element
 * (its first polygon plus its text) into a model, and createSvgElement writes the same structure
 * back with derived ids. Slot 0 of the data array holds the PolygonData and slot 1 the TextData,
 * as set up by initDataArray. Changing the document can rename the label and recolor the fill, and
 * setSize rebuilds the arrow outline from the new size.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.CommonParser;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.PolygonData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentWithActionID;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.propertydescriptor.FileSelectionDialogPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.IntegerPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.ui.filter.FileFilter;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.UIConstants;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

@ProcessComponentType(processTypes = {ProcessType.LANDSCAPE})
public class BlockArrowModel extends PolygonModel implements ComponentWithActionID {

    private static final String WORKFLOW = "workflow";
    // Default fill; updateColor applies it only when the fill is already this color or white, so a
    // fill chosen by the user is kept.
    private final RGB blockArrowColor = new RGB(155, 192, 224);


    private static final String ACTION_ID_PROP = "component.actionid";

    public static PolygonData getPolygonDataFromSVGElement(Element blockArrowElm) {
        String id = blockArrowElm.attributeValue("id");
        RGB fc = CommonParser.parseColor(blockArrowElm.attributeValue("fill"));
        RGB lc = CommonParser.parseColor(blockArrowElm.attributeValue("stroke"));
        String strokeWidth = blockArrowElm.attributeValue("stroke-width");

        // points must be "x,y" pairs separated by single spaces after trimming; for example "16,16
        // 48,48" gives (16,16) and (48,48). Any other layout, or a missing stroke-width, makes
        // Integer.parseInt throw NumberFormatException.
        String[] pointPair = blockArrowElm.attributeValue("points").trim().split("\\ ");
        PointList pointList = new PointList();

        for (int i = 0; i < pointPair.length; i++) {
            String[] p = pointPair[i].split(",");
            int pX = Integer.parseInt(p[0]);
            int pY = Integer.parseInt(p[1]);
            pointList.addPoint(new Point(pX, pY));
        }

        return new PolygonData(id, pointList, lc, fc, Integer.parseInt(strokeWidth));
    }

    /**
     *
     * Erzeugt aus <code>svgElement</code> ein Modell und setzt die ActionID aus
     * <code>action</code> und den Namen des Dokuments.
     *
     *
     * @param svgElement das g-Element
     * @param action das Element mit der ActionID
     * @param document der Name des Dokuments
     * @return das Modell
     */
    public static BlockArrowModel parseActionComponent(Element svgElement, Element action, String document) {
        BlockArrowModel model = parseBlockArrow(svgElement);

        // The action element's id attribute must be an integer string, because it is parsed with
        // Integer.parseInt below.
        String actionId = action.attributeValue("id").intern();

        // A fresh model is built from the parsed data so that its constructor sets the label and
        // document through setPropertyValue, which applies the document-dependent label rule.
        BlockArrowModel actionComponent = new BlockArrowModel(model.getPolygonData(), model.getTextData(), document);
        actionComponent.setActionId(Integer.parseInt(actionId));
        actionComponent.setComment(svgElement.attributeValue("Comment", ""));
        return actionComponent;
    }

    protected void setPolygonData(PolygonData pd) {
        // Slot 0 holds the outline, matching initDataArray.
        getData()[0] = pd;
    }

    /**
     * Parses a g node element from the svgGroup Element from svg Document
     * definition and constructs a new instance of {@link BlockArrowModel}
     * representing the element.
     *
     * @param blockArrowElement a g element node constructing a
     * {@link BlockArrowModel}.
     */
    private static BlockArrowModel parseBlockArrow(Element blockArrowElement) {
        BlockArrowModel blockArrow = new BlockArrowModel();

        // Only the first polygon child is read; an element without one makes get(0) throw
        // IndexOutOfBoundsException.
        Element outerPolygonElement = (Element) blockArrowElement.elements("polygon").get(0);
        PolygonData outerPd = getPolygonDataFromSVGElement(outerPolygonElement);

        blockArrow.setPolygonData(outerPd);

        Element textElement = blockArrowElement.element("text");
        TextData textData = TextData.parseLabel(textElement, null);
        blockArrow.setTextData(textData);

        return blockArrow;
    }

    @Override
    public org.dom4j.Element createSvgElement(String id) {
        // For id "7" the group gets "blockArrow7", the polygon "blockArrow7OuterPolygon" and the
        // text getSvgElementId() followed by "7Text". This is the same layout parseBlockArrow
        // reads back: first polygon, then the text child.
        Element gElement = DocumentHelper.createElement("g");
        gElement.addAttribute("id", "blockArrow" + id);

        org.dom4j.Element polygon = super.createSvgElement("");
        Attribute polygonIdAtt = polygon.attribute("id");
        // The polygon id is renamed only if the superclass wrote one.
        if(polygonIdAtt != null){
            polygonIdAtt.setText("blockArrow" + id + "OuterPolygon");
        }
        gElement.add(polygon);

        org.dom4j.Element text = createTextElement(id);
        gElement.add(text);

        return gElement;
    }

    /**
     * Erzeugt das SVG-Textelement vom Labtext des Modells. Dabei
     * wird "Text" der ID angefügt. create the svg text element from modell
     *
     *
     * @param id die id des Modells
     *
     * @return das Element
     */
    private org.dom4j.Element createTextElement(String id) {

        TextData labelData = getLabelData();

        org.dom4j.Element text = labelData.asElement(null);

        text.addAttribute("id", this.getSvgElementId() + id + "Text");
        return text;
    }

    /**
     * When the document changes, the label is also changed if it still shows
     * the old file name or the type name.
     */
    @Override
    public void setPropertyValue(Object propertyId, Object value) {

        if ("component.document".equals(propertyId)) {
            String oldDocument = getDocument();

            // Null and empty values both become "", so an unset document and an unset label
            // compare as equal.
            String oldFileName = oldDocument != null && !oldDocument.equalsIgnoreCase("") ? new Path(oldDocument).lastSegment() : "";
            String oldLabel = getLabel() != null && !getLabel().equalsIgnoreCase("") ? getLabel() : "";

            // The label follows the document only while it still equals the old file name or the
            // type name, ignoring case. For example, label "order.wf" with document "/p/order.wf"
            // becomes "billing.wf" when the document is set to "/p/billing.wf", while a label
            // typed by the user stays.
            if (oldFileName.equalsIgnoreCase(oldLabel) || getType().getName().equalsIgnoreCase(oldLabel)) {
                String label = null;
                if ("".equals(value)) {
                    label = "";
                } else {
                    label = new Path(value.toString()).lastSegment();
                }
                setLabel(label);
            }
        }
        // The document is stored only after the label check, so getDocument above still returned
        // the previous document.
        super.setPropertyValue(propertyId, value);
    }

    @Override
    public Object getPropertyValue(Object propertyId) {
        // The action id lives in the actionId field, so it is answered here without asking the
        // superclass.
        if (ACTION_ID_PROP.equals(propertyId)) {
            return getActionId();
        }
        return super.getPropertyValue(propertyId);
    }

    /**
     * set the document name but also change label if it would make sense.
     */
    @Override
    protected void setDocument(String document) {
        super.setDocument(document);
        RGB fillColor = (RGB) getPropertyValue("PolygonModel.FillColor");
        // The fill is recolored only for a non-empty document; document must not be null, since
        // isEmpty is called on it.
        if (!document.isEmpty() && fillColor != null) {
            updateColor();
        }

        String doc = (String) getPropertyValue("component.document");
        String oldFileName = new Path(doc).lastSegment();
        // A null last segment becomes "" so the case-insensitive comparison below can run.
        oldFileName = oldFileName == null ?"":oldFileName;

        // A label equal to the file name or the type name is replaced by the last segment of
        // document, or by "" for an empty document.
        if (oldFileName.equalsIgnoreCase(getLabel()) || getType().getName().equalsIgnoreCase(getLabel())) {
            String label = null;
            if (document.isEmpty()) {
                label = "";
            } else {
                label = new Path(document).lastSegment();
            }
            setLabel(label);
        }
    }

    private void updateColor() {
        RGB fillColor = (RGB)getPropertyValue("PolygonModel.FillColor");
        if(fillColor.equals(blockArrowColor) || fillColor.equals(UIConstants.RGB_WHITE)) {
            // Setting the default when it is already the fill changes nothing, so in effect only a
            // white fill is replaced.
            setPropertyValue("PolygonModel.FillColor", blockArrowColor);
        }
    }

    /**
     * The unique identifier of the BlockArrow. If {@link Integer#MIN_VALUE}, the
     * BlockArrow is not associated with an actionId.
     */
    private int actionId = Integer.MIN_VALUE;
    /**
     * The property descriptor for the actionId.
     */
    protected IntegerPropertyDescriptor actionIdDescriptor;

    // Default outline, 160 by 64: a notched tail at x=16 with its notch at (48,48), and the tip at
    // (176,48).
    public BlockArrowModel() {
        super(new PointList());
        this.getPointList().addPoint(16, 16);
        this.getPointList().addPoint(48, 48);
        this.getPointList().addPoint(16, 80);
        this.getPointList().addPoint(144, 80);
        this.getPointList().addPoint(176, 48);
        this.getPointList().addPoint(144, 16);

    }

    public BlockArrowModel(PolygonData pd, TextData td, String filePath) {
        super(pd);
        // The label is set before the document, so the document rule can compare it with the file
        // name and type name. For example, an empty text with no previous document is replaced by
        // the file name, because both compare as "".
        setPropertyValue("component.label", td.getText());
        setPropertyValue("component.document", filePath);
    }

    @Override
    protected List<IPropertyDescriptor> initializePropertyDescriptors() {

        // The label descriptor is put first in the list, and the document and action id
        // descriptors are appended last, in that order.
        List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

        TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label",
                PropertySortHelper.LABEL.getDisplayName(), true);

        labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());

        descriptorList.add(0, labelPropertyDescriptor);

        descriptorList.add(createFileSelectionPropertyDescriptor());


        actionIdDescriptor = new IntegerPropertyDescriptor(ACTION_ID_PROP,
                PropertySortHelper.ACTION_ID.getDisplayName(), false);

        // The actionID is not editable, so it is shown only among the advanced properties
        actionIdDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        actionIdDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);

        // This is an editor for positive values (including 0), so it is sufficient to set the
        // negativeEnabled flag to false.
        actionIdDescriptor.setNegativeEnabled(false);

        actionIdDescriptor.setLabelProvider(new org.eclipse.jface.viewers.LabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof Integer) {
                    int id = (int) element;

                    // The sentinel Integer.MIN_VALUE is shown as "Undetermined"; any other id, for
                    // example 17, is shown as "17".
                    if (id == Integer.MIN_VALUE) {
                        return "Undetermined";
                    } else {
                        return Integer.toString(id);
                    }
                }

                return super.getText(element);
            }
        });

        descriptorList.add(actionIdDescriptor);

        return descriptorList;
    }

    @Override
    public Type getType() {
        return Type.BLOCK_ARROW;
    }

    protected IPropertyDescriptor createFileSelectionPropertyDescriptor() {
        // The prompt text and the file filter are both derived from getType(), so the chooser
        // offers files matching this component type.
        FileSelectionDialogPropertyDescriptor fileSelectionDialogPropertyDescriptor = new FileSelectionDialogPropertyDescriptor(
                "component.document", PropertySortHelper.DOCUMENT.getDisplayName(), NLS.bind(Messages.Component_choose,
                        getType().getName()), FileFilter.getFileFilter(getType()), new FileNameValidator());

        fileSelectionDialogPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());

        return fileSelectionDialogPropertyDescriptor;
    }

    /**
     * Er returned den Dcoument namen ohne '/', der im Parser nicht erwünscht
     * ist.
     */
    protected String getDocumentForSerializer() {
        String doc = (String) getPropertyValue("component.document");

        if (doc == null) {
            doc = "";
        }

        // Only one leading slash is removed, so "/proj/a.wf" becomes "proj/a.wf", and a null
        // document becomes "".
        return doc.startsWith("/") ? doc.substring(1) : doc;
    }

    @Override
    public BlockArrowModel clone() throws CloneNotSupportedException {
        BlockArrowModel clone = (BlockArrowModel) super.clone();
        // The clone gets its own copy of the TextData, so label edits on it do not reach the
        // original's text data.
        clone.setTextData(getTextData().copy());
        return clone;
    }

    public String getComponentParamValue(String name) {
        // Only the name "workflow", in any letter case, is answered, with the serializer form of
        // the document; every other name gives null.
        if (name.equalsIgnoreCase(WORKFLOW)) {
            return getDocumentForSerializer();
        }
        return null;
    }

    public String[] getParametersName() {
        // Lists the one parameter name that getComponentParamValue answers.
        return new String[]{WORKFLOW};
    }

    @Override
    protected Data[] initDataArray() {
        // Fixes the slot layout that setPolygonData, setTextData and getTextData rely on.
        return new Data[]{new PolygonData(), new TextData()};
    }


    public void setTextData(TextData td) {
        getData()[1] = td;
    }

    public TextData getTextData() {
        return (TextData) getData()[1];
    }

    @Override
    protected void setSize(Dimension size) {

        Point oldLocation = getLocation();

        // Subtracting 1 makes the last point fall inside the requested size. For example, 161 by
        // 65 gives height 64 and width 160, and so the points (0,0), (32,32), (0,64), (128,64),
        // (160,32) and (128,0), which is the default outline moved to the origin.
        int height = size.height - 1;
        int width = size.width - 1;

        PointList newPointList = new PointList(6);
        newPointList.addPoint(0, 0);
        newPointList.addPoint(height / 2, height / 2);
        newPointList.addPoint(0, height);
        newPointList.addPoint(width - height / 2, height);
        newPointList.addPoint(width, height / 2);
        newPointList.addPoint(width - height / 2, 0);

        setPointList(newPointList);

        // The new points start at the origin, so the old location is applied again to keep the
        // arrow in place.
        setLocation(oldLocation);
    }


    @Override
    public void setActionId(int aId) {
        this.actionId = aId;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    /**
     * Return a unique label based on the Label and actionID
     * <p>
     * E.g.
     * <p>
     * <code>#17 "Foo"</code>
     *
     * @return the label for an entry in the model tree.
     */
    @Override
    public String getTreeLabel() {
        String treeLabel = "";

        // An arrow without an action id gets no "#" part, so its tree label begins with the space
        // before the quoted label.
        if (actionId != Integer.MIN_VALUE) {
            treeLabel += "#" + actionId;
        }

        // Labels over 20 characters are cut to 17 characters plus "...". For example, id 17 and
        // the label "A very long action label" give #17 "A very long actio...".
        String shortText = getLabel().length() > 20 ? getLabel().substring(0, 17) + "..." : getLabel();
        treeLabel += " \"" + shortText + "\"";

        return treeLabel;
    }

    /**
     * Return the label for action component.
     *
     * @return the label for this action model.
     */
    @Override
    public String getLabel() {
        // The label is read from the label data's text, the same TextData that createTextElement
        // writes to SVG.
        return getLabelData().getText();
    }
}
