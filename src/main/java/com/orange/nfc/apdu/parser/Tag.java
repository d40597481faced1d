package com.orange.nfc.apdu.parser;

import fr.welnetra.asn1.Asn1Parser;
import fr.welnetra.asn1.BerLengthValue;
import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The tags of a GET STATUS response's GlobalPlatform registry data, named "_" and their hex. Each
 * one reads its element into the matching field of a GlobalPlatformRegistryRelatedData.
 */
public enum Tag {

	/** The template: its value holds the other elements, each parsed in turn. */
	_E3("GlobalPlatform Registry related data", (data, value) -> {
		while (value.size() > 0) {
			data.parse(value);
		}
	}, data -> null),
	_4F("AID", GlobalPlatformRegistryRelatedData::setAid, GlobalPlatformRegistryRelatedData::getAid),
	_9F70("Life Cycle State", GlobalPlatformRegistryRelatedData::setLifCycleState, GlobalPlatformRegistryRelatedData::getLifCycleState),
	_C5("Privileges", GlobalPlatformRegistryRelatedData::setPrivileges, GlobalPlatformRegistryRelatedData::getPrivileges),
	_CF("Implicit Selection Parameter", GlobalPlatformRegistryRelatedData::addImplicitSelectionParameter, GlobalPlatformRegistryRelatedData::getImplicitSelectionParameter),
	_C4("Executable Load File AID", GlobalPlatformRegistryRelatedData::setExecutableLoadFileAid, GlobalPlatformRegistryRelatedData::getExecutableLoadFileAid),
	_CE("Executable Load File Version Number", GlobalPlatformRegistryRelatedData::setExecutableLoadFileVersionNumber, GlobalPlatformRegistryRelatedData::getExecutableLoadFileVersionNumber),
	_84("Executable Module AID", GlobalPlatformRegistryRelatedData::addExecutableModuleAID, GlobalPlatformRegistryRelatedData::getExecutableModuleAIDs),
	_CC("Associated Security Domain AID", GlobalPlatformRegistryRelatedData::setAssociatedSecurityDomainsAID, GlobalPlatformRegistryRelatedData::getAssociatedSecurityDomainsAID);

	public final String description;
	private final BiConsumer<GlobalPlatformRegistryRelatedData, Octets> setter;
	private final Function<GlobalPlatformRegistryRelatedData, Object> getter;

	Tag(String description, BiConsumer<GlobalPlatformRegistryRelatedData, Octets> setter,
			Function<GlobalPlatformRegistryRelatedData, Object> getter) {
		this.description = description;
		this.setter = setter;
		this.getter = getter;
	}

	/**
	 * Removes this tag's element from the front of raw and stores its value in data.
	 * @return the count of octets the element took
	 */
	public int parse(GlobalPlatformRegistryRelatedData data, Octets raw) {
		int before = raw.size();
		Asn1Parser.extractTag(raw);
		setter.accept(data, BerLengthValue.extractValue(raw));
		return before - raw.size();
	}

	/**
	 * @return one line per value the data holds under this tag, or "" for none
	 */
	public String toString(GlobalPlatformRegistryRelatedData data) {
		Object value = getter.apply(data);
		StringBuilder ret = new StringBuilder();
		for (Object octets : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
			if (octets != null) {
				ret.append("    ").append(description).append(": ").append(octets).append("\n");
			}
		}
		return ret.toString();
	}

	/**
	 * As toString, the privileges followed by one line per privilege they grant.
	 */
	public String prettyPrint(GlobalPlatformRegistryRelatedData data) {
		StringBuilder ret = new StringBuilder(toString(data));
		if (this == _C5 && data.privileges != null) {
			int group = 1;
			for (Octet privilege : data.privileges.getAll()) {
				ret.append(Privilege.toString("B" + group++ + privilege));
			}
		}
		return ret.toString();
	}
}
