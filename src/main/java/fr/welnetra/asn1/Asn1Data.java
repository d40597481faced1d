/*
 * Holds ASN.1 content as an insertion-ordered map from tag octets to lists of values, each either
 * plain octets or a nested Asn1Data held in a ConstructedValue. add appends a value under a tag
 * and put replaces every value under it. The getters read either the first value or the whole
 * list. The String-tag overloads convert the tag with Octets.createOctets and delegate. toOctets
 * writes each value back as tag, BER length and content, and toJsonElement maps each tag string to
 * its value or values.
 */
package fr.welnetra.asn1;

import com.google.common.collect.Lists;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orange.Asn1Value;
import com.orange.ConstructedValue;
import com.orange.OctetsValue;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Asn1Data {

	public final LinkedHashMap<Octets, List<Asn1Value>> valuesByIdentifier = new LinkedHashMap<>();

	public void add(Octets tag, Octets value) {
		addValue(tag, new OctetsValue(value));
	}

	public Octets get(String tag) {
		return get(Octets.createOctets(tag));
	}

	public Asn1Data getConstructed(Octets tag) {
		// Only the first value under the tag is read, and it must have been stored as a
		// ConstructedValue or the cast throws ClassCastException.
		Asn1Value asn1Value = containsIdentifier(tag) ? valuesByIdentifier.get(tag).get(0) : null;
		return (asn1Value != null) ? ((ConstructedValue) asn1Value).data : null;
	}

	public List<Asn1Data> getConstructedSet(String tag) {
		return getConstructedSet(Octets.createOctets(tag));
	}

	public List<Octets> getSet(String tag) {
		return getSet(Octets.createOctets(tag));
	}

	public void put(String tag, Octets value) {
		put(Octets.createOctets(tag), value);
	}

	public String toJson() {
		return toJson(false);
	}

	public void add(Octets tag, Asn1Data data) {
		addValue(tag, new ConstructedValue(data));
	}

	public Octets get(Octets tag) {
		// Returns null when the tag is absent; any later values under the same tag are ignored.
		Asn1Value asn1Value = containsIdentifier(tag) ? valuesByIdentifier.get(tag).get(0) : null;
		return (asn1Value != null) ? asn1Value.toOctets() : null;
	}

	public List<Asn1Data> getConstructedSet(Octets tag) {
		// An absent tag yields a new empty list rather than null, unlike get.
		if (!containsIdentifier(tag))
			return Lists.newArrayList();

		List<Asn1Data> set = Lists.newArrayList();
		List<Asn1Value> values = valuesByIdentifier.get(tag);
		for (Asn1Value asn1Value : values) {
			set.add(((ConstructedValue) asn1Value).data);
		}
		return set;
	}

	public List<Octets> getSet(Octets tag) {
		if (!containsIdentifier(tag))
			return Lists.newArrayList();

		List<Octets> set = Lists.newArrayList();
		List<Asn1Value> values = valuesByIdentifier.get(tag);
		for (Asn1Value asn1Value : values) {
			set.add(asn1Value.toOctets());
		}
		return set;
	}

	public void put(Octets tag, Octets value) {
		OctetsValue asn1Value = new OctetsValue(value);
		// Clearing the existing list instead of removing the key keeps the tag at its original
		// position in the LinkedHashMap, so toOctets and toJson keep the same tag order.
		if (containsIdentifier(tag)) {
			List<Asn1Value> list = valuesByIdentifier.get(tag);
			list.clear();
		}
		addValue(tag, asn1Value);
	}

	public String toJson(boolean pretty) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		if (pretty) {
			gsonBuilder.setPrettyPrinting();
		}
		return gsonBuilder.create().toJson(toJsonElement());
	}

	public Asn1Data getConstructed(String tag) {
		return getConstructed(Octets.createOctets(tag));
	}

	public void put(Octets tag, Asn1Data data) {
		ConstructedValue asn1Value = new ConstructedValue(data);
		if (containsIdentifier(tag)) {
			List<Asn1Value> list = valuesByIdentifier.get(tag);
			list.clear();
		}
		addValue(tag, asn1Value);
	}

	public static Asn1DataBuilder builder() {
		return new Asn1DataBuilder();
	}

	public static Asn1Data parse(Octets asn1Octets) {
		return new Asn1Parser().parse(asn1Octets);
	}

	public final void addValue(Octets tag, Asn1Value value) {
		// The list is created on first use of a tag, so a tag added for the first time is appended
		// after all existing tags.
		if (!containsIdentifier(tag)) {
			valuesByIdentifier.put(tag, new ArrayList<>());
		}
		valuesByIdentifier.get(tag).add(value);
	}

	public boolean containsIdentifier(Octets identifier) {
		return valuesByIdentifier.containsKey(identifier);
	}

	public List<Octets> getIdentifiers() {
		return Lists.newArrayList(valuesByIdentifier.keySet());
	}

	public JsonElement toJsonElement() {
		JsonObject json = new JsonObject();
		for (Map.Entry<Octets, List<Asn1Value>> entry : valuesByIdentifier.entrySet()) {
			String id = entry.getKey().toString();
			List<Asn1Value> values = entry.getValue();
			JsonElement data = null;
			// A lone value is written directly and several are wrapped in an array, for example a
			// tag holding two values becomes "tag": [v1, v2].
			if (values.size() == 1) {
				data = values.get(0).toJsonElement();
			} else {
				JsonArray array = new JsonArray();
				for (Asn1Value asn1Value : values) {
					array.add(asn1Value.toJsonElement());
				}
				data = array;
			}
			json.add(id, data);
		}
		return json;
	}

	public Octets toOctets() {
		Octets dataOctets = Octets.empty();
		for (Map.Entry<Octets, List<Asn1Value>> entry : valuesByIdentifier.entrySet()) {
			List<Asn1Value> list = entry.getValue();
			for (Asn1Value asn1Value : list) {
				// A 230-octet value takes the 128–255 branch of generateBerLength, giving the
				// length octets 81 E6, so the entry is tag, 81, E6, then the 230 content octets.
				Octets ber = BerLengthValue.generateBerLength(asn1Value.size());
				dataOctets = dataOctets.put(entry.getKey()).put(ber).put(asn1Value.toOctets());
			}
		}
		return dataOctets;
	}
}
