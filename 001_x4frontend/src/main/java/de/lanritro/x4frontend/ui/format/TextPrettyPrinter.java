/*
 * Hard-wraps text by reading the bytes line by line and writing each line back with the platform
 * line separator. Lines longer than MAX_COLUMN_SIZE are split into chunks of that size. Every
 * output line ends with a separator, including the last one, even when the input had no trailing
 * newline.
 */
package de.lanritro.x4frontend.ui.format;

import de.lanritro.x4frontend.FrontEnd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class TextPrettyPrinter implements PrettyPrinter {

	private static final int MAX_COLUMN_SIZE = 200;

	@Override
	public byte[] format(byte[] unformatedString, Charset encoding) {
		ByteArrayOutputStream formatedString = new ByteArrayOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(formatedString, encoding));
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(unformatedString), encoding));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// wrap text
				if (line.length() > MAX_COLUMN_SIZE) {
					// For a line of 450 characters, i takes the values 0, 200 and 400, giving
					// three lines of 200, 200 and 50 characters; Math.min keeps the last substring
					// in range.
					for (int i = 0; i < line.length(); i += MAX_COLUMN_SIZE) {
						writer.append(line.substring(i, Math.min(i + MAX_COLUMN_SIZE, line.length())));
						writer.newLine();
					}
				} else {
					writer.append(line);
					writer.newLine();
				}
			}
			// The BufferedWriter still holds buffered characters, so without this flush
			// toByteArray would return incomplete output.
			writer.flush();
			return formatedString.toByteArray();
		} catch (IOException e) {
			// On a read or write error the original bytes come back unchanged.
			FrontEnd.getDefault().logException(e);
			return unformatedString;
		}
	}
}
