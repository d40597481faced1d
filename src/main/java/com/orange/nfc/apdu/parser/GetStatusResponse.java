package com.orange.nfc.apdu.parser;

import com.orange.MathUtil;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.List;

public class GetStatusResponse {

	/**
	 * The entries within the response
	 */
	public final ArrayList<GlobalPlatformRegistryRelatedData> entries = new ArrayList<GlobalPlatformRegistryRelatedData>();

	/**
	 * Create a new get status response from a stream of asn1.
	 * @param raw
	 */

	public GetStatusResponse(Octets raw){
		//for each asn1 format the raw to produce a parsed element.
		for (Asn1 asn1 : new Asn1s(raw)){
			// Each element is re-encoded to octets and parsed on its own, so one entry is added
			// per top-level element, in stream order.
			this.entries.add(new GlobalPlatformRegistryRelatedData(asn1.toOctets()));

		}
	}

	/**
	 * @return the list of data
	 */

	public List<GlobalPlatformRegistryRelatedData> getGlobalPlatformRegistryRelatedDataList(){
		// Returns the live list, not a copy, so callers can change this response's entries.
		return this.entries;
	}

	@Override
	public String toString() {
		String ret = new String();
		for (GlobalPlatformRegistryRelatedData  globalPlatformRegistryRelatedData : this.entries) {
			// Each entry is followed by a newline, so an empty response prints as an empty string.
			ret = MathUtil.toBuilder(ret).append(globalPlatformRegistryRelatedData.toString()).append("\n").toString();
		}

		return ret;
	}

}
