/*
 * Pairs an input and an output Entry and gives both the pair and each Entry value equality over
 * all their fields, null-safe throughout. The pair's references never change, but Entry objects
 * are mutable through setters, so the declaration's equality and hash follow whatever its entries
 * hold at the moment of the call.
 */
package de.lanritro.x4frontend.model.process;

import java.util.Objects;

/**
 * The input and output schema a process declares. Either entry may be null when it is not
 * declared. Two declarations are equal when their entries are equal, so an unchanged declaration
 * from the dialog leaves the process clean.
 */
public class SchemaDeclaration {

	private final Entry inputDeclaration;
	private final Entry outputDeclaration;

	public SchemaDeclaration(Entry inputDeclaration, Entry outputDeclaration) {
		this.inputDeclaration = inputDeclaration;
		this.outputDeclaration = outputDeclaration;
	}

	public Entry getInputDeclaration() {
		return inputDeclaration;
	}

	public Entry getOutputDeclaration() {
		return outputDeclaration;
	}

	@Override
	public int hashCode() {
		// Built from the entries' own hash codes, so editing an Entry through its setters changes
		// this value; an entry must not be changed while its declaration is a key in a hash-based
		// collection.
		return Objects.hash(inputDeclaration, outputDeclaration);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof rather than a class check, so a subclass instance can equal a plain
		// declaration.
		if (!(obj instanceof SchemaDeclaration))
			return false;
		SchemaDeclaration other = (SchemaDeclaration) obj;
		return Objects.equals(inputDeclaration, other.inputDeclaration)
				&& Objects.equals(outputDeclaration, other.outputDeclaration);
	}

	/**
	 * One declared document: its document type, schema type and schema URL, each possibly null.
	 * The setters let the declaration UI bind its widgets to an entry.
	 */
	public static class Entry {

		private String documentType;
		private String schemaType;
		private String schemaUrl;

		/**
		 * Leaves all three fields null; two such entries are equal and hash alike.
		 */
		public Entry() {
		}

		/**
		 * Stores the three values as given, nulls included.
		 */
		public Entry(String documentType, String schemaType, String schemaUrl) {
			this.documentType = documentType;
			this.schemaType = schemaType;
			this.schemaUrl = schemaUrl;
		}

		public String getDocumentType() {
			return documentType;
		}

		public void setDocumentType(String documentType) {
			this.documentType = documentType;
		}

		public String getSchemaType() {
			return schemaType;
		}

		public void setSchemaType(String schemaType) {
			this.schemaType = schemaType;
		}

		public String getSchemaUrl() {
			return schemaUrl;
		}

		public void setSchemaUrl(String schemaUrl) {
			this.schemaUrl = schemaUrl;
		}

		@Override
		public int hashCode() {
			return Objects.hash(documentType, schemaType, schemaUrl);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof Entry))
				return false;
			Entry other = (Entry) obj;
			return Objects.equals(documentType, other.documentType) && Objects.equals(schemaType, other.schemaType)
					&& Objects.equals(schemaUrl, other.schemaUrl);
		}
	}
}
