/*
 * Reparses JSON bytes and writes them back indented with Gson; any failure hands the bytes to the
 * text wrapper instead.
 */
package de.lanritro.x4frontend.ui.format;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class JsonPrettyPrinter implements PrettyPrinter {

	@Override
	public byte[] format(byte[] unformatedJson, Charset encoding) {
		try {
			JsonParser parser = new JsonParser();
			JsonObject json = parser
					.parse(new JsonReader(new InputStreamReader(new ByteArrayInputStream(unformatedJson), encoding))).getAsJsonObject();
			Gson gson = new GsonBuilder().setPrettyPrinting().create();

			return gson.toJson(json).getBytes(encoding);
		} catch (Exception e) {
			return new TextPrettyPrinter().format(unformatedJson, encoding);
		}
	}
}
