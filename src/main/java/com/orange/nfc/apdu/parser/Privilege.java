/*
 * Turns privilege bytes into readable descriptions. Each described constant gives a byte group (1
 * to 3), a mask and the value the masked byte must equal. buildDescriptionList numbers a
 * privileges string's octets from 1 and, through from, collects every description whose group and
 * masked bits match. toString(String) renders one named constant, or every constant of a name
 * prefix whose name byte the argument covers.
 */
package com.orange.nfc.apdu.parser;

import com.google.common.collect.Lists;
import com.orange.MathUtil;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.List;

public enum Privilege {

	// First byte
	B100,
	/**
	 * Placeholders built by the no-argument constructor have group 0 and a null description, so
	 * buildDescriptionList never reaches them and toString prints them as empty text.
	 */
	B200,
	B300,

	B180("Security Domain", 			0, 1, 0x80, 0x80),
	B1C0("DAP Verification", 			1, 1, 0xC0, 0xC0),
	B1A0("Delegated Management", 		2, 1, 0xA0, 0xA0),
	B110("Card Lock", 					3, 1, 0x10, 0x10),
	B108("Card Terminate", 				4, 1, 0x08, 0x08),
	B104("Card Reset", 					5, 1, 0x04, 0x04),
	B102("CVM Management", 				6, 1, 0x02, 0x02),
	B1A1("Mandated DAP Verification", 	7, 1, 0xC1, 0xC1),

	// Second byte
	B280("Trusted Path", 				8, 2, 0x80, 0x80),
	B240("Authorized Management", 		9, 2, 0x40, 0x40),
	B220("Token Management",			10, 2, 0x20, 0x20),
	B210("Global Delete", 				11, 2, 0x10, 0x10),
	B208("Global Lock", 				12, 2, 0x08, 0x08),
	B204("Global Registry", 			13, 2, 0x04, 0x04),
	B202("Final Application", 			14, 2, 0x02, 0x02),
	B201("Global Service", 				15, 2, 0x01, 0x01),

	// Third byte
	B380("Receipt Generation", 			16, 3, 0x80, 0x80),
	B340("Ciphered Load File Data Block", 17, 3, 0x40, 0x40),
	B320("Contactless Activation", 		18, 3, 0x20, 0x20),
	B310("Contactless Self-Activation", 19, 3, 0x10, 0x10);		// Status on Third byte doesn't have the last 4 bits defined


	public final String description;
	public final int 				number;
	public final int				group;
	public final byte mask;
	public final byte value;

	private Privilege(String description, int number, int group, int mask, int value){
		this.description = description;
		this.number = number;
		this.group = group;
		this.mask = (byte) mask;
		this.value = (byte) value;
	}

	private Privilege() {
		this(null, 0, 0, 0, 0);
	}

	/**
	 * Null yields an empty list; octets past the third add nothing, since no described constant
	 * has a group above 3.
	 */
	public static List<String> buildDescriptionList(Octets privileges) {
		List<String> descriptions = Lists.newArrayList();

		if(privileges != null) {
			int group=1;

			for(Octet p:privileges.getAll()) {
				descriptions.addAll(from(group, p));
				group++;
			}
		}

		return descriptions;
	}

	public static List<String> from(int group, Octet value){
		List<String> descriptions = Lists.newArrayList();

		Privilege[] privileges = Privilege.values();
		for (Privilege privilege : privileges){
			// Example: a first octet of 0xC1 matches B180 (0xC1&0x80=0x80), B1C0 (0xC1&0xC0=0xC0)
			// and B1A1, but not B1A0 (0xC1&0xA0=0x80).
			if (group	== privilege.group && (value.getByte() & privilege.mask) == privilege.value){
				descriptions.add(privilege.description);
			}
		}

		return descriptions;
	}



	/**
	 * @see Enum#toString()
	 */
	@Override
	public String toString(){
		return this.description != null ?
				String.format("    Privilege Number %d: %s\n",this.number,this.description):
				"";
	}

	public static String toString(String privileges) {

		try {
			return Privilege.valueOf(privileges).toString();
		} catch (IllegalArgumentException e) {
			// Reached when the argument names no constant: its first two characters select the
			// constants sharing that name prefix, and the rest is parsed as the byte to test.
			Octet privilegeMask = Octet.createOctet(privileges.substring(2));

			String s = privileges.substring(0, 2);
			ArrayList<Privilege> splittedPrivilege = new ArrayList<>();

			for (Privilege priv : values()) {
				if (s.equals(priv.name().substring(0, 2))) {
					splittedPrivilege.add(priv);
				}
			}
			Privilege[] privilegeTab = splittedPrivilege.toArray(new Privilege[splittedPrivilege.size()]);
			String result = new String();
			for(int j = 0; j < privilegeTab.length; j++) {
				// A constant is included when the argument byte has every bit of the byte parsed
				// from its own name's last two characters; the mask field is not used here.
				if (Octet.createOctet(privilegeMask.getByte() & Octet.createOctet(privilegeTab[j].name().substring(2)).getByte()).equals(Octet.createOctet(privilegeTab[j].name().substring(2)))) {
					result = MathUtil.toBuilder(result).append(privilegeTab[j].toString()).toString();
				}
			}
			return result;
		}
	}
}
