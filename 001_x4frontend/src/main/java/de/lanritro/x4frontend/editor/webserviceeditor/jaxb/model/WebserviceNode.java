package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes.LoginFailureReturnType;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes.TokenReturnType;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.swt.graphics.Image;

/**
 * Base class for all nodes to show in the WebserviceEditor
 */
@XmlTransient
public abstract class WebserviceNode {
	
	/**
	 * Security attributes shared by every node type. guestAllowed is a Boolean, so an absent
	 * attribute stays null rather than false.
	 */
	@XmlAttribute(name="realm")
	private String realm;
	
	@XmlAttribute(name="guestAllowed")
	private Boolean guestAllowed;
	
	@XmlAttribute(name="tokenReturn")
	private TokenReturnType tokenReturn;
	
	@XmlAttribute(name="loginFailureReturn")
	private LoginFailureReturnType loginFailureReturn;

	@XmlAttribute(name="pepApp")
	private String pepApp;
	
	@XmlAttribute(name="pepAction")
	private String pepAction;

	/**
	 * Not written to the XML. It is filled by afterUnmarshal or by setParent.
	 */
	@XmlTransient
	WebserviceNode parent;
	
	public WebserviceNode() {
		
	}

	public String getRealm() {
		return realm;
	}
	
	public void setRealm(String realm) {
		this.realm = realm;
	}
	
	/**
	 * May return null when the attribute is absent, so unboxing the result straight into a boolean
	 * throws.
	 */
	public Boolean isGuestAllowed() {
		return guestAllowed;
	}
	
	public void setGuestAllowed(Boolean guestAllowed) {
		this.guestAllowed = guestAllowed;
	}
	
	public TokenReturnType getTokenReturn() {
		return tokenReturn;
	}
	
	public void setTokenReturn(TokenReturnType tokenReturn) {
		this.tokenReturn = tokenReturn;
	}
	
	public LoginFailureReturnType getLoginFailureReturn() {
		return loginFailureReturn;
	}
	
	public void setLoginFailureReturn(LoginFailureReturnType loginFailureReturn) {
		this.loginFailureReturn = loginFailureReturn;
	}
	
	public String getPepApp() {
		return pepApp;
	}
	
	public void setPepApp(String pepApp) {
		this.pepApp = pepApp;
	}
	
	public String getPepAction() {
		return pepAction;
	}
	
	public void setPepAction(String pepAction) {
		this.pepAction = pepAction;
	}
	
	
	

	/**
	 * executed after unmarshaling. Sets the parent of this node
	 * @param u
	 * @param parent
	 */
	public void afterUnmarshal(Unmarshaller u, Object parent){
		// JAXB passes the enclosing object. The cast requires every parent of a node to be a
		// WebserviceNode, otherwise it throws ClassCastException. A root node gets null.
		this.parent = (WebserviceNode) parent;
	}

	@XmlTransient
	public WebserviceNode getParent() {
		return parent;
	}
	
	public void setParent(WebserviceNode parent) {
		this.parent = parent;
	}
	
	
	/**
	 * @return an Image to display in the JFace Tree viewer
	 */
	public abstract Image getNodeIcon();
	
	
	
	/**
	 * @return the label for the JFace Tree Viewer
	 */
	public abstract String getNodeLabel();
	
	

	/**
	 * if the Node can have (JAXB-) children override this method and return those children.
	 * default return empty list for non container objects
	 * @return childrens of the node or empty list if node cannot have children
	 */
	public List<? extends WebserviceNode> getChildren(){
		// The shared empty list is immutable, so callers must not add to the returned list.
		return Collections.emptyList();
	}
	

	
}
