package de.lanritro.x4frontend.action.repositorynavigator;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.serverconnection.beans.Connection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class OpenWebAppOnMobileDialog extends Dialog {

    /**
     * Decides both which hosts are offered (loopback or not) and whether the encoded address
     * starts with https or http.
     */
    private Connection activeConnection;
    /**
     * Appended directly after the chosen host with no separator added, so it must carry any port
     * or leading slash itself.
     */
    private String url;
    /**
     * The image currently on qrLabel; updateQRCode replaces it each time the combo selection
     * changes.
     */
    private Image qrCode;
    private Label qrLabel;

    public OpenWebAppOnMobileDialog(Shell parentShell, Connection activeConnection, String url) {
        super(parentShell);
        this.activeConnection = activeConnection;
        this.url = url;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite dialog = (Composite) super.createDialogArea(parent);
        dialog.setLayout(new GridLayout(1, false));
        dialog.setLayoutData(new GridData(SWT.LEFT, SWT.LEFT, true, false));
        GridDataFactory.fillDefaults().grab(true, false).applyTo(dialog);

        // The network chooser is built only for a loopback host, because a phone cannot reach
        // "localhost" and needs one of this machine's LAN addresses instead.
        if (checkSelectedConnectionIP(activeConnection)) {
            Composite comboSite = new Composite(dialog, 2);
            comboSite.setLayout(new GridLayout(2, false));
            GridData comboLayoutData = new GridData(SWT.LEFT, SWT.LEFT, false, false);
            comboLayoutData.horizontalSpan = 1;
            comboSite.setLayoutData(comboLayoutData);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(comboSite);

            Label comboLabel = new Label(comboSite, SWT.NONE);
            comboLabel.setText(Messages.OpenWebAppOnMobileAction_AvailableNetworks);

            Combo combo = new Combo(comboSite, SWT.DROP_DOWN | SWT.READ_ONLY);
            combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            combo.setItems(getAvailableIPs());
            combo.select(0);
            // The listener is added after select(0), so the initial selection cannot call
            // updateQRCode before qrLabel is created below.
            combo.addModifyListener(e -> updateQRCode(dialog, combo));

            Label hintLabel = new Label(comboSite, SWT.NONE);
            GridData hintLayoutData = new GridData(SWT.LEFT, SWT.LEFT, false, false);
            hintLayoutData.horizontalSpan = 2;
            hintLabel.setLayoutData(hintLayoutData);
            hintLabel.setText("Hint: choose the same network your mobile phone is connected to");
        }

        // If no address is found, qrCode stays null and the label is created with no image.
        String[] availableIPs = getAvailableIPs();
        if (availableIPs.length > 0) {
            qrCode = getQrCodeImage(dialog.getDisplay(), availableIPs[0]);
        }
        qrLabel = new Label(dialog, SWT.CENTER);
        qrLabel.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));

        qrLabel.setImage(qrCode);
        qrLabel.setBackground(parent.getBackground());

        return dialog;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.OpenWebAppOnMobileAction_name);
    }

    /**
     * The extra 50 pixels of height leave room for the combo row and hint line, which exist only
     * for a loopback host.
     */
    @Override
    protected Point getInitialSize() {
        if (checkSelectedConnectionIP(activeConnection)) {
            return new Point(500, 450);
        }
        return new Point(500, 400);
    }

    /**
     * The only button is Close. It uses CANCEL_ID and is the default button, so closing the dialog
     * always ends with the Cancel return code.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    private String[] getAvailableIPs() {
        if (checkSelectedConnectionIP(activeConnection)) {
            return getAvailableNetworkInterfaces();
        } else {
            return new String[] { activeConnection.getHost() };
        }
    }

    private boolean checkSelectedConnectionIP(Connection connection) {
        if (connection.getHost().contentEquals("localhost") || connection.getHost().contentEquals("127.0.0.1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects the addresses of every interface in enumeration order. On a SocketException it logs
     * the error and returns whatever was gathered so far, which may be an empty array.
     */
    private String[] getAvailableNetworkInterfaces() {
        List<String> ipList = new ArrayList<>();

        // iterate over the network interfaces known to java
        Enumeration<NetworkInterface> networkInterfaces;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                ipList.addAll(getAddressesFromNetworkInterface(networkInterfaces.nextElement()));
            }
        } catch (SocketException e) {
            FrontEnd.getDefault().logException(e);
        }
        return ipList.stream().toArray(String[]::new);
    }

    private List<String> getAddressesFromNetworkInterface(NetworkInterface networkInterface) {
        List<String> ipList = new ArrayList<>();
        // get an Enumeration of addresses assigned to our network interface
        Enumeration<InetAddress> networkAddressList = networkInterface.getInetAddresses();

        while (networkAddressList.hasMoreElements()) {
            // get the next InetAddress for the current networkInterface
            InetAddress networkAddress = networkAddressList.nextElement();

            // keep only non-loopback addresses whose host address contains a dot (IPv4)
            if (!networkAddress.isLoopbackAddress() && networkAddress.getHostAddress().contains(".")) {
                ipList.add(networkAddress.getHostAddress());
            }
        }

        return ipList;
    }

    /**
     * Glues host and url together and wraps the PNG bytes in a stream for the SWT Image
     * constructor. On an encoding or IO failure it logs the error and returns null.
     */
    private InputStream createQRCodeImage(String ip, String url) {
        try {
            return new ByteArrayInputStream(encodeQRCode(ip + url, "png"));
        } catch (IOException | WriterException e) {
            FrontEnd.getDefault().logException(e);
        }
        return null;
    }

    private byte[] encodeQRCode(String ipAddress, String imageFormat) throws IOException, WriterException {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix bitMatrix = qrCodeWriter.encode(getEncryption() + ipAddress, BarcodeFormat.QR_CODE, 300, 300);
        ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream();
        MatrixToImageWriter.writeToStream(bitMatrix, imageFormat, imageOutputStream);
        return imageOutputStream.toByteArray();
    }

    private String getEncryption() {
        return activeConnection.isEncrypted() ? "https://" : "http://";
    }

    /**
     * Builds a fresh image for the selected combo entry, swaps it onto the label, and requests a
     * layout so the label is resized to the new image.
     */
    private void updateQRCode(Composite dialog, Combo combo) {
        qrCode = getQrCodeImage(dialog.getDisplay(), combo.getItem(combo.getSelectionIndex()));
        qrLabel.setImage(qrCode);
        dialog.requestLayout();
    }

    private Image getQrCodeImage(Display display, String ip) {
        return new Image(display, createQRCodeImage(ip, url));
    }

}
