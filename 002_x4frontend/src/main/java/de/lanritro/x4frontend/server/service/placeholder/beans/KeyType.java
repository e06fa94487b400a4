/*
 * Maps each placeholder key type to its name as written in XML and back again.
 */
package de.lanritro.x4frontend.server.service.placeholder.beans;

/**
 * The types a placeholder key can have, by the name that the placeholder XML holds in the key's
 * type attribute.
 */
public enum KeyType {
	STRING("String"), INTEGER("Integer"), DECIMAL("Decimal"), BOOLEAN("Boolean"), DATE("Date"), PASSWORD("Password");

	private final String type;

	KeyType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * A key without a known type is a string key.
	 */
	public static KeyType getType(String type) {
		for (KeyType keyType : values()) {
			// Matching ignores case, so "integer" gives INTEGER; null or an unknown name matches
			// nothing and falls through to STRING.
			if (keyType.type.equalsIgnoreCase(type)) {
				return keyType;
			}
		}
		return STRING;
	}
}
