package com.orange.nfc.apdu.parser;

import com.orange.MathUtil;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.List;

public class GlobalPlatformRegistryRelatedData {

	/**
	 * The raw representation
	 */

	public final Octets raw;

	public short lc;
	/**
	 * The aid of the parsed data
	 */
	public Octets aid;
	/**
	 * The privileges of the parsed data
	 */
	public Octets privileges;

	/**
	 * The lifecycle state of the parsed data
	 */
	public Octets lifeCycleState;
	/**
	 * The implicit selection parameter of the parsed data
	 */
	public final ArrayList<Octets> implicitSelectionParameters = new ArrayList<Octets>();
	/**
	 * The Executable Load File Aid of the parsed data
	 */
	public Octets executableLoadFileAid;
	/**
	 * The Executable Module Aid List of the parsed data
	 */
	public final ArrayList<Octets> executableModuleAids = new ArrayList<Octets>();
	/**
	 * The Executable Load File version number of the parsed data
	 */
	public Octets executableLoadFileVersionNumber;
	/**
	 * The Associated security domain Aid of the parsed data
	 */
	public Octets associatedSecurityDomainsAid;
	/**
	 * The por of the parsed data
	 */
	public Octets por;
	/**
	 * The specific template of the parsed data.
	 */
	public Octets specificTemplate;


	public GlobalPlatformRegistryRelatedData(Octets raw) {
		// The raw octets are stored through createOctets, while parsing reads the argument passed
		// in.
		this.raw = Octets.createOctets(raw);
		this.parse(raw);
	}

	public void addExecutableModuleAID(Octets executableModuleAid) {
		this.executableModuleAids.add(executableModuleAid);
	}

	public void addImplicitSelectionParameter(Octets implicitSelectionParameter) {
		this.implicitSelectionParameters.add(implicitSelectionParameter);
	}

	/**
	 * @return the aid
	 */
	public Octets getAid() {
		return this.aid;
	}

	/**
	 * @return the associatedSecurityDomainsAid
	 */
	public Octets getAssociatedSecurityDomainsAID() {
		return this.associatedSecurityDomainsAid;
	}

	/**
	 * @return the executableLoadFileAid
	 */
	public Octets getExecutableLoadFileAid() {
		return this.executableLoadFileAid;
	}

	/**
	 * @return the executableLoadFileVersionNumber
	 */
	public Octets getExecutableLoadFileVersionNumber() {
		return this.executableLoadFileVersionNumber;
	}

	public List<Octets> getExecutableModuleAIDs() {
		return this.executableModuleAids;
	}

	public List<Octets> getImplicitSelectionParameter() {
		return this.implicitSelectionParameters;
	}

	/**
	 * @return the lc
	 */
	public short getLc() {
		return this.lc;
	}

	/**
	 * @return the lifeCylceState
	 */
	public Octets getLifCycleState() {
		return this.lifeCycleState;
	}

	/**
	 * @return the por
	 */
	public Octets getPor() {return this.por;}

	/**
	 * @return the privileges
	 */
	public Octets getPrivileges() {
		return this.privileges;
	}

	public Octets getRaw() {
		return this.raw;
	}
	/**
	 * @return the specificTemplate
	 */
	public Octets getSpecifictemplate() {
		return this.specificTemplate;
	}

	public int parse(Octets raw){
		int index = 0;
		try {
			// The tag is looked up by enum name, as an underscore plus the hex of the first byte;
			// if that name is not a constant, valueOf throws and the two-byte tag is tried.
			Tag tag = Tag.valueOf("_"+raw.get(0,1).toString(""));
			// Returns the index reported by the tag's parser, which fills this object's fields as
			// a side effect.
			index = tag.parse(this, raw);
		} catch (IllegalArgumentException e) {
			// An unknown two-byte tag is not caught here, so its IllegalArgumentException reaches
			// the caller, and so does a constructor call on such input.
			Tag tag = Tag.valueOf("_"+raw.get(0,2).toString(""));
			index = tag.parse(this, raw);
		}
		return index;
	}

	public String prettyPrint() {
		String ret = new String();
		// Every tag is asked to print itself, in declaration order; what each one prints for an
		// unset field depends on the tag.
		for (Tag tag : Tag.values()){
			ret = MathUtil.toBuilder(ret).append(tag.prettyPrint(this)).toString();
		}
		return ret;
	}

	public void setAid(Octets aid) {
		this.aid = aid;
	}

	public void setAssociatedSecurityDomainsAID(Octets associatedSecurityDomains) {
		this.associatedSecurityDomainsAid = associatedSecurityDomains;

	}

	public void setExecutableLoadFileAid(Octets executableLoadFileAid) {
		this.executableLoadFileAid = executableLoadFileAid;
	}

	public void setExecutableLoadFileVersionNumber(Octets executableLoadFileVersionNumber) {
		this.executableLoadFileVersionNumber = executableLoadFileVersionNumber;
	}

	/**
	 * @param lc the lc to set
	 */
	public void setLc(short lc) {
		this.lc = lc;
	}

	public void setLifCycleState(Octets lifCycleState) {
		this.lifeCycleState = lifCycleState;
	}

	public void setPor(Octets por) {
		this.por = por;
	}
	/**
	 * @param privileges the   privileges to set
	 */
	public void setPrivileges(Octets privileges) {
		this.privileges = privileges;
	}

	public void setSpecifictemplate(Octets specifictemplate) {
		this.specificTemplate = specifictemplate;
	}

	@Override
	public String toString() {
		String ret = new String();
		for (Tag tag : Tag.values()){
			ret = MathUtil.toBuilder(ret).append(tag.toString(this)).toString();
		}
		return ret;

	}


}
