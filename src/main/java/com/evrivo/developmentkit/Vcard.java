/*
 * Holds one stored card: hex-encoded name and configuration name, an options string whose first
 * two bytes are feature bit flags, a data payload, two key slots and visitor-time settings. Key
 * slots and data can be stored encrypted. The encryption key is rebuilt on each use from the
 * app-wide KeyState and the card id, so id changes and encryption are linked. The data field
 * depends on the options string: setData does nothing until options are set, and bit 0 of the
 * header byte decides whether data is stored and returned plain or encrypted. create builds a
 * fresh card in that required order and computes its data from random bytes, the app id and an
 * HMAC. random produces ContentValues filled with random hex for CardDatabase columns.
 */
package com.evrivo.developmentkit;

import android.content.ContentValues;
import android.content.Context;

import com.orange.AppSettings;
import com.orange.AtomicHelper;
import com.orange.ByteEncoder;
import com.orange.CardDatabase;
import com.orange.CharIndex;
import com.orange.CryptoUtil;
import com.orange.KeyState;
import com.orange.MathUtil;

import java.util.Objects;

public class Vcard{

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CSN = 1;
    public static final int TYPE_CSN_PLUS = 2;
    public static final int TYPE_ONLINE = 3;


    /**
     * Stays -1 until setSlot accepts slot 0, 1 or 2, and then records the last slot written.
     */
    public int activeSlot = -1;
    /**
     * Hex strings exactly as setSlot stored them: encrypted when written through setKey, and
     * unchanged when setSlot is called with encrypt false.
     */
    public String key = "";
    public String altKey = "";
    public int index = 1;

    public String id = "";

    public String confName = "";

    public String name = "";

    public String data = "";


    public String options = "";

    public String siteCode = "";

    public int type = TYPE_DEFAULT;

    public String uuid;

    public String originatingServer;

    public int status = 0;

    public int remotesPosition;

    public int transferable = 0;

    public String visitorTimes;

    public int state;

    /**
     * Lazily filled ASCII forms of confName and name, reset by their setters so they never outlive
     * the hex value they came from.
     */
    public String confNameAsciiCache = null;
    public String nameAsciiCache = null;



    /**
     * Takes the first 14 bytes, converts them to ASCII the same way CONF_NAME_HASH was made, and
     * compares in upper case, so letter case in the slot data does not matter.
     */
    public static boolean isValidHash(byte[] slotData) {
        String csn = Util.bytesToHex(Util.copyRange(slotData, 0, 14));
        String csnHash = AtomicHelper.toAscii(Util.hexToBytes(csn));

        return csnHash.toUpperCase().equals(CONF_NAME_HASH);
    }

    public Vcard() {}

    /**
     * Copies fields without re-encrypting. data and, when copyKeys is true, key and altKey keep
     * their stored form, and id is copied with them, so deriveKey on the copy gives the same key
     * and those values stay readable. The ASCII caches are left null and rebuilt on first use.
     */
    public Vcard(Vcard vcard, boolean copyKeys) {
        this();

        this.setId(vcard.getId());
        this.setConfName(vcard.getConfName());
        this.setName(vcard.getName());
        this.data = vcard.data;
        this.setOptions(vcard.getOptions());
        this.setSiteCode(vcard.getSiteCode());
        this.activeSlot = vcard.activeSlot;
        this.setIndex(vcard.getIndex());
        this.setType(vcard.getType());
        this.uuid = vcard.getUUID();
        this.setOriginatingServer(vcard.getOriginatingServer());
        this.setStatus(vcard.getStatus());
        this.setRemotesPosition(vcard.getRemotesPosition());
        this.setIsTransferable(vcard.getIsTransferable());
        this.visitorTimes = vcard.visitorTimes;
        this.setState(vcard.getState());
        if(copyKeys){
            this.key = vcard.key;
            this.altKey = vcard.altKey;
        }
    }


    /**
     * Blank card whose string fields are all empty rather than null. Only the visitor flag varies,
     * selecting TYPE_ONLINE or TYPE_DEFAULT. index and activeSlot keep their field defaults of 1
     * and -1.
     */
    public Vcard(boolean isVisitor){
        this.setId("");
        this.setConfName("");
        this.setName("");
        this.setOptions("");
        this.setSiteCode("");
        this.key = "";
        this.altKey = "";
        this.setStatus(0);
        this.uuid = "";
        this.setOriginatingServer("");
        this.setType(isVisitor ? TYPE_ONLINE : TYPE_DEFAULT);
        this.setRemotesPosition(2);
        this.setIsTransferable(0);
        this.visitorTimes = "";
        this.setState(1);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConfName() {
        return confName;
    }

    public void setConfName(String in) {
        this.confNameAsciiCache = null;
        confName = in;
    }

    /**
     * A null or empty confName returns "" without filling the cache, so it is checked again on the
     * next call.
     */
    public String getConfNameASCII(){
        if(confNameAsciiCache != null)
            return confNameAsciiCache;

        if(confName == null || confName.length() <= 0)
            return "";

        confNameAsciiCache = AtomicHelper.toAscii(Util.hexToBytes(confName));
        return  confNameAsciiCache;
    }

    /**
     * Null or empty keys come back as they are with no key derivation. Otherwise deriveKey runs on
     * every call, so decryption depends on the current id and KeyState.
     */
    public final String getDecryptedKey(){
        if(this.key == null || this.key.length() == 0)
            return this.key;

        String derivedKey = deriveKey();

        return CryptoUtil.decrypt(derivedKey, this.key);
    }

    public final String getDecryptedAltKey(){
        if(this.altKey == null || this.altKey.length() == 0)
            return this.altKey;

        String derivedKey = deriveKey();

        return CryptoUtil.decrypt(derivedKey, this.altKey);
    }

    /**
     * A null value leaves both slots and activeSlot untouched, whereas setSlot would store null.
     */
    public final void setKey(int slot, String value){
        if(value == null)
            return;

        setSlot(slot, value, true);
    }

    /**
     * With encrypt set, the cipher key is the SHA-256 of the hex-decoded deriveKey output, applied
     * to the hex-decoded value. The result is stored as hex. This runs before the slot check, so a
     * slot outside 0 to 2 still pays for encryption and then returns without changing any field or
     * activeSlot. Slot 2 writes the same text into both key and altKey.
     */
    public final void setSlot(int slot, String value, boolean encrypt){
        if(encrypt)
            value = Util.bytesToHex(CryptoUtil.encryptEcb(CryptoUtil.sha256(Util.hexToBytes(deriveKey())), Util.hexToBytes(value)));

        if(slot == 0){
            this.key = value;
        }
        else if(slot == 1){
            this.altKey = value;
        }
        else if(slot == 2){
            this.key = value;
            this.altKey = value;
        }
        else{
            return;
        }

        this.activeSlot = slot;
    }

    public String getName() {
        return name;
    }

    public void setName(String in) {
        this.nameAsciiCache = null;
        name = in;
    }

    public String getNameASCII(){
        if(nameAsciiCache != null)
            return nameAsciiCache;

        if(name == null || name.length() <= 0)
            return "";

        nameAsciiCache = AtomicHelper.toAscii(Util.hexToBytes(name));
        return nameAsciiCache;
    }

    /**
     * The options bit is read now, not when the data was stored, so data written by setData reads
     * back correctly only while bit 0 of the header byte is unchanged.
     */
    public String getData() {
        if(this.data == null || this.data.length() == 0)
            return this.data;

        if(canDisplayVcardData())
            return this.data;

        String derivedKey = deriveKey();

        return CryptoUtil.decrypt(derivedKey, this.data);

    }

    /**
     * The payload starts with a four-hex-digit byte count followed by that many bytes as hex. For
     * example, "0003AABBCC11" gives a count of 3, so substring(4, 10) returns "AABBCC". An
     * unparsable count becomes 0 and yields "". A count longer than the text makes substring
     * throw, which is caught and gives "0000". Data of four characters or fewer gives "".
     */
    public String getDataBytesOnly(){

        String data = this.getData();

        if(data == null || data.length() <= 4)
            return "";


        try{
            String temp = data.substring(0,4);
            int len = 0;
            try{
                len = Integer.parseInt(temp, 16);
            } catch(Exception e){

            }

            return data.substring(4,4 + len * 2);

        } catch(Exception e){
            e.printStackTrace();
        }

        return "0000";
    }


    /**
     * Options must be set first: with null or empty options the call is ignored and data keeps its
     * old value. When bit 0 of the header byte is clear, the hex input is encrypted the same way
     * setSlot encrypts keys.
     */
    public void setData(String in) {

        if(this.getOptions() == null || this.getOptions().length() == 0)
            return;

        if(!canDisplayVcardData())
        {
            String derivedKey = deriveKey();
            byte[] derivedKeyAsBytes = Util.hexToBytes(derivedKey);
            byte[] hashOfDerivedKey = CryptoUtil.sha256(derivedKeyAsBytes);
            byte[] inAsBytes = Util.hexToBytes(in);
            byte[] cipherText = CryptoUtil.encryptEcb(hashOfDerivedKey, inAsBytes);
            data = Util.bytesToHex(cipherText);
        }
        else
        {
            data = in;
        }
    }

    public String getOptions() {
        return options;
    }

    /**
     * Parses the first two hex characters. Null options, fewer than two characters or non-hex text
     * all give 0, which makes every header-bit check below read as clear.
     */
    public final byte getOptionsHeaderByte(){
        byte ret = 0;

        try{
            ret = (byte)Integer.parseInt(options.substring(0,2), 16);
        }
        catch(Exception e){

        }

        return ret;
    }

    /**
     * Needs at least four characters. Shorter options give 0, but this method has no catch, so
     * non-hex characters in positions 2 to 3 raise NumberFormatException and null options raise
     * NullPointerException.
     */
    public final byte getOptionsSecondByte(){

        byte ret = 0;

        if(options.length() > 3)
            ret = (byte)Integer.parseInt(options.substring(2,4), 16);

        return ret;
    }

    public void setOptions(String in) {
        options = in;
    }

    /**
     * Header-byte bits 0 to 6 each gate one display feature in the checks that follow. Bit 7 is
     * read, inverted, by isPidBCDEncoded.
     */
    public boolean canDisplayVcardData(){
        return Util.isBitSet(getOptionsHeaderByte(), 0);
    }

    public boolean canDisplaySiteCode(){
        return Util.isBitSet(getOptionsHeaderByte(), 1);
    }


    public boolean canDisplayConfName(){
        return Util.isBitSet(getOptionsHeaderByte(), 2);
    }

    public boolean canDisplayButtonLeft1(){
        return Util.isBitSet(getOptionsHeaderByte(), 3);
    }

    public boolean canDisplayButtonRight1(){
        return Util.isBitSet(getOptionsHeaderByte(), 4);
    }


    public boolean canDisplayButtonLeft2(){
        return Util.isBitSet(getOptionsHeaderByte(), 5);
    }

    public boolean canDisplayButtonRight2(){
        return Util.isBitSet(getOptionsHeaderByte(), 6);
    }


    public String getSiteCode(){
        return siteCode;
    }

    public void setSiteCode(String in){
        siteCode = in;
    }

    public static final String SITE_CODE;
    public static final String NAME;
    public static final String CONF_NAME;
    public static final String CONF_NAME_HASH;
    public static final String OPTIONS;
    public static final String ALT_OPTIONS;
    public static final String DATA_PREFIX;

    static{
        char[] SiteCodeLetters = Util.buildAlphabet();

        int[] iAry = new int[100];
        iAry[0] = CharIndex.of(51, 15, 3);
        iAry[1] = CharIndex.of(35, 14, 3);
        iAry[2] = CharIndex.shifted(33, 1, 3);
        iAry[3] = CharIndex.shifted(36, 1, 2);

        StringBuilder siteCode = new StringBuilder(100);

        for(int i = 0; i < 4 ; ++i)
            siteCode.append(SiteCodeLetters[iAry[i]]);

        SITE_CODE = siteCode.toString();

        char[] cAry = Util.buildAlphabet();

        iAry = new int[100];
        iAry[0] = CharIndex.of(51, 15, 3);
        iAry[1] = CharIndex.of(135, 15, 1);
        iAry[2] = CharIndex.of(51, 15, 3);
        iAry[3] = CharIndex.of(17, 15, 2);
        iAry[4] = CharIndex.of(55, 16, 0);
        iAry[5] = CharIndex.of(72, 16, 3);
        iAry[6] = CharIndex.of(55, 16, 0);
        iAry[7] = CharIndex.of(17, 15, 2);
        iAry[8] = CharIndex.of(70, 15, 0);
        iAry[9] = CharIndex.of(15, 14, 2);
        iAry[10] = CharIndex.of(17, 15, 2);
        iAry[11] = CharIndex.of(100, 7, 1);
        iAry[12] = CharIndex.of(55, 16, 0);
        iAry[13] = CharIndex.of(26, 8, -1);
        iAry[14] = CharIndex.of(55, 16, 0);
        iAry[15] = CharIndex.of(70, 15, 0);
        iAry[16] = CharIndex.of(55, 16, 0);
        iAry[17] = CharIndex.of(72, 16, 3);
        iAry[18] = CharIndex.of(55, 16, 0);
        iAry[19] = Util.getConstantValue(100) * 7;
        iAry[20] = CharIndex.of(55, 16, 0);
        iAry[21] = CharIndex.of(51, 15, 3);
        iAry[22] = CharIndex.of(70, 15, 0);
        iAry[23] = CharIndex.of(15, 14, 2);
        iAry[24] = CharIndex.of(17, 15, 2);
        iAry[25] = CharIndex.of(72, 16, 3);
        iAry[26] = CharIndex.of(17, 15, 2);
        iAry[27] = CharIndex.of(17, 15, 2);

        StringBuilder locale = new StringBuilder(100);

        for(int i = 0; i < 28; ++i)
            locale.append(cAry[iAry[i]]);

        // NAME and CONF_NAME are upper-cased after assembly. CONF_NAME_HASH is then the upper-case
        // ASCII form of the hex-decoded CONF_NAME, which is the form isValidHash compares against.
        NAME = locale.toString().toUpperCase();

        cAry = Util.buildAlphabet();

        iAry = new int[100];
        iAry[0] = CharIndex.of(17, 15, 2);
        iAry[1] = CharIndex.of(135, 15, 1);
        iAry[2] = CharIndex.of(55, 16, 0);
        iAry[3] = CharIndex.shifted(26, 8, 1);
        iAry[4] = CharIndex.of(55, 16, 0);
        iAry[5] = CharIndex.of(140, 7, 2);
        iAry[6] = CharIndex.of(55, 16, 0);
        iAry[7] = CharIndex.of(55, 16, 0);
        iAry[8] = CharIndex.of(70, 15, 0);
        iAry[9] = CharIndex.of(15, 14, 2);
        iAry[10] = CharIndex.of(17, 15, 2);
        iAry[11] = CharIndex.of(100, 7, 1);
        iAry[12] = CharIndex.of(55, 16, 0);
        iAry[13] = CharIndex.shifted(26, 8, 1);
        iAry[14] = CharIndex.of(55, 16, 0);
        iAry[15] = CharIndex.of(70, 15, 0);
        iAry[16] = CharIndex.of(55, 16, 0);
        iAry[17] = CharIndex.of(72, 16, 3);
        iAry[18] = CharIndex.of(55, 16, 0);
        iAry[19] = Util.getConstantValue(100) * 7;
        iAry[20] = CharIndex.of(55, 16, 0);
        iAry[21] = CharIndex.of(51, 15, 3);
        iAry[22] = CharIndex.of(70, 15, 0);
        iAry[23] = CharIndex.of(15, 14, 2);
        iAry[24] = CharIndex.of(17, 15, 2);
        iAry[25] = CharIndex.of(72, 16, 3);
        iAry[26] = CharIndex.of(17, 15, 2);
        iAry[27] = CharIndex.of(17, 15, 2);

        locale = new StringBuilder(100);

        for(int i = 0; i < 28; ++i)
            locale.append(cAry[iAry[i]]);

        CONF_NAME = locale.toString().toUpperCase();
        CONF_NAME_HASH = AtomicHelper.toAscii(Util.hexToBytes(CONF_NAME)).toUpperCase();

        cAry = Util.buildAlphabet();

        iAry = new int[100];
        iAry[0] = CharIndex.of(15, 14, 2);
        iAry[1] = CharIndex.of(35, 14, 3);

        StringBuilder options = new StringBuilder(100);

        for(int i = 0; i < 2; ++i)
            options.append(cAry[iAry[i]]);

        OPTIONS = options.toString();

        cAry = Util.buildAlphabet();

        iAry = new int[100];
        iAry[0] = CharIndex.of(72, 16, 2);
        iAry[1] = CharIndex.of(35, 14, 3);

        options = new StringBuilder(100);

        for(int i = 0; i < 2; ++i)
            options.append(cAry[iAry[i]]);

        ALT_OPTIONS = options.toString();

        cAry = Util.buildAlphabet();

        iAry = new int[100];
        iAry[0] = CharIndex.of(15, 14, 2);
        iAry[1] = CharIndex.of(15, 14, 2);
        iAry[2] = CharIndex.of(15, 14, 2);
        iAry[3] = CharIndex.of(17, 15, 2);

        StringBuilder prefix = new StringBuilder(100);

        for(int i = 0; i < 4; ++i)
            prefix.append(cAry[iAry[i]]);

        DATA_PREFIX = prefix.toString();
    }

    /**
     * The order is required. setOptions must come before setData, or the data would be dropped.
     * Both key slots are stored unencrypted via setSlot with encrypt false, slot 1 last, so
     * activeSlot ends at 1. The type becomes TYPE_CSN whatever isVisitorCard says.
     */
    public static Vcard create(Context context, boolean isVisitorCard){
        Vcard ret = new Vcard();

        ret.setName(NAME);
        ret.setConfName(CONF_NAME);
        ret.setSiteCode(SITE_CODE);
        ret.setOptions(OPTIONS);

        // 16 random bytes as 32 hex characters, later stored as the second slot's value.
        String firstKeyStr = Util.bytesToHex(Util.randomBytes16());

        final byte[] androidIDBytes = new ByteEncoder(2).deriveKey(context);
        final String androidIDStr = Util.bytesToHex(androidIDBytes);
        final String firstKey = firstKeyStr;
        final StringBuilder dataOffsetTest = new StringBuilder();
        // Working buffer filled from random bytes through the CryptoUtil and MathUtil helpers.
        // Only bytes 0 to 15 leave this block, as 32 hex characters. Because every value comes
        // from fresh random input, two calls give different data.
        final byte[] vcardTestAry = new byte[32];

        int m = Math.abs(CryptoUtil.randomByte());
        int mA = Math.abs(m * Math.abs(CryptoUtil.randomByte()));
        CryptoUtil.randomByte();
        byte h = CryptoUtil.randomByte();

        {
            vcardTestAry[13] = (byte)0x27;
            if(mA >= 105){
                if(mA > Math.pow(63,2)){
                    vcardTestAry[6] = (byte) MathUtil.accumulate(2 * (++mA) - 1, 2, 1, vcardTestAry[6]);
                }
                else if(mA % 2 == MathUtil.combine(h * h, (h + 1), h + 1, 4)){
                    vcardTestAry[1] = (byte) MathUtil.accumulate(2 * mA + 1, 2, 1, vcardTestAry[1]);
                }
            }

            vcardTestAry[10] = (byte)0x2e;


            int a = mA + 2;
            int pos = mA + a;

            vcardTestAry[0] = (byte)(h / a);
            vcardTestAry[CryptoUtil.mixIndex(pos)] = (byte)(143 + CryptoUtil.seriesByteC(a));
            vcardTestAry[5] = (byte)(94 + vcardTestAry[CryptoUtil.mixIndex(pos)]);

            vcardTestAry[7] = -10;

            for(int i = 0; i < 3; ++i){
                if(a < 105){
                    pos++;
                }
                else if(a > Math.pow(63,2)){
                    vcardTestAry[6] = (byte) MathUtil.accumulate(2 * (++a) - 1, 2, 1, vcardTestAry[6]);
                }
                else if(a % 2 == MathUtil.combine(h * h, (h + 1), h + 1, 4)){
                    vcardTestAry[1] = (byte) MathUtil.accumulate(2 * a + 1, 2, 1, vcardTestAry[1]);
                }

                vcardTestAry[16 + a % 16] = (byte)(h * (byte)a + m);
            }

            vcardTestAry[11] = (byte)0x62;
            vcardTestAry[CryptoUtil.computeIndex(m, a)] = (byte)0x31;


            vcardTestAry[2] = (byte)(vcardTestAry[CryptoUtil.mixIndex(pos)] + 21);
            vcardTestAry[CryptoUtil.seriesByteC(pos)] = (byte)0xE5;
            byte offset = CryptoUtil.seriesByteB(a);
            vcardTestAry[CryptoUtil.seriesByteB(h) + offset] = (byte)(vcardTestAry[CryptoUtil.halfIndex(m, pos) - 1] + 45);
            int check = a * pos - pos;

            int junkA = 0;
            boolean summed = false;

            try{
                if(check / CryptoUtil.mixIndex(m) == 12){
                    while(a > 0) {
                        junkA += (int) (1.0 / Math.pow(a, 4));
                        vcardTestAry[(--a) % 32] = (byte) junkA;
                    }
                    summed = true;
                }
            } catch(Exception e){
                // only reached when the check above fails
                vcardTestAry[CryptoUtil.halfIndex(a, pos)] = (byte)0xf3;
                vcardTestAry[4] = (byte)0xad;
                vcardTestAry[9] = vcardTestAry[CryptoUtil.seriesByteC(a)];
            }

            if(summed){
                double precision = Math.pow(3.14f,4) / 90;
                double fDenom = 100f;

                double totalF = MathUtil.deviation(precision, junkA, fDenom, fDenom);

                if(totalF < 1.0f)
                    pos = (int) (-1.0 / Math.pow(2 * a + 1, 2));
            }


            vcardTestAry[1] = (byte)(vcardTestAry[3] - 132);
            vcardTestAry[2 * CryptoUtil.computeIndex(m, pos)] = vcardTestAry[CryptoUtil.computeIndex(h, pos)];
            vcardTestAry[15] = (byte)0x34;

            dataOffsetTest.append(Util.bytesToHex(Util.copyRange(vcardTestAry, 0, 16)));
        }

        // The message is the 32 hex characters, then the app id and, for non-visitor cards, extra
        // random hex. It is hex-decoded before the HMAC, so each appended piece is treated as hex
        // text.
        dataOffsetTest.append(AppSettings.getAppId(context));

        String vcardData = dataOffsetTest.toString();

        if(!isVisitorCard)
            vcardData = MathUtil.toBuilder(vcardData).append(Util.randomHexString(2)).toString();

        // The HMAC is keyed with the hex form of the ByteEncoder-derived bytes, the same string
        // later placed in slot 0. Only its first 4 bytes, as 8 hex characters, are kept after
        // DATA_PREFIX.
        final byte[] vcardMagic = CryptoUtil.hmacTruncated(androidIDStr, Util.hexToBytes(vcardData));


        vcardData = Util.bytesToHex(Util.copyRange(vcardMagic, 0, 4));

        ret.setData(DATA_PREFIX + vcardData);
        ret.setSlot(0, androidIDStr, false);
        ret.setSlot(1, firstKey, false);
        ret.setType(TYPE_CSN);

        return ret;
    }

    /**
     * Returns column values for CardDatabase with no Vcard involved. Each column gets random hex
     * of the length argument shown, including the status and type columns, which are not
     * restricted to the TYPE_ constants.
     */
    public static ContentValues random(){

        ContentValues ret = new ContentValues();

        ret.put(CardDatabase.confNameColumn, Util.randomHexString(14));
        ret.put(CardDatabase.nameColumn, Util.randomHexString(14));
        ret.put(CardDatabase.dataColumn, Util.randomHexString(48));
        ret.put(CardDatabase.optionsColumn, Util.randomHexString(1));
        ret.put(CardDatabase.siteCodeColumn, Util.randomHexString(2));
        ret.put(CardDatabase.statusColumn, Util.randomHexString(1));
        ret.put(CardDatabase.uuidColumn, Util.randomHexString(16));
        ret.put(CardDatabase.originatingServerColumn, Util.randomHexString(16));
        ret.put(CardDatabase.extra0Column, Util.randomHexString(16));
        ret.put(CardDatabase.extra1Column, Util.randomHexString(16));
        ret.put(CardDatabase.typeColumn, Util.randomHexString(1));

        return ret;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int in) {
        this.index = in;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int in) {
        this.status = in;
    }

    public int getType() {
        return type;
    }

    public void setType(int in) {
        this.type = in;
    }

    public String getUUID() {
        return uuid;
    }

    public String getOriginatingServer() {
        return originatingServer;
    }

    public void setOriginatingServer(String in) {
        this.originatingServer = in;
    }

    public int getRemotesPosition() {
        return remotesPosition;
    }

    public void setRemotesPosition(int in) {
        this.remotesPosition = in;
    }

    public int getIsTransferable() {
        return transferable;
    }

    public void setIsTransferable(int in) {
        this.transferable = in;
    }

    public int getState() {
        return state;
    }

    public void setState(int in) {
        this.state = in;
    }

    /**
     * The second options byte carries bit 0 for isProtocol3i, bit 1 for the screen-unlock
     * requirement and bit 2 for this non-deletable flag. If options are too short, all three read
     * as clear.
     */
    public boolean isVcardNotDeletable() {
        return Util.isBitSet(getOptionsSecondByte(), 2);
    }

    /**
     * Only a value of exactly 1 counts. Any other number, including 2, is treated as not
     * transferable.
     */
    public boolean isTransferable() {
        return this.transferable == 1;
    }

    public boolean isPidBCDEncoded() {
        return !Util.isBitSet(getOptionsHeaderByte(), 7);
    }

    public boolean isCSN() {
        return type == TYPE_CSN;
    }

    public boolean isCSNplus() {
        return type == TYPE_CSN_PLUS;
    }

    public boolean isProtocol3i() {
        return Util.isBitSet(getOptionsSecondByte(), 0);
    }

    public boolean isScreenUnlockRequiredToAuth() {
        return Util.isBitSet(getOptionsSecondByte(), 1);
    }

    /**
     * Visitor status comes from having visitor times, not from type. A TYPE_ONLINE card with empty
     * visitorTimes is not a visitor.
     */
    public boolean isVisitor(){
        return this.visitorTimes != null && !this.visitorTimes.isEmpty();
    }

    /**
     * visitorTimes is a comma-separated list whose first field is the start time. The comparison
     * is lexicographic on strings, so it matches time order only when currTime and the stored
     * field use the same fixed-width format.
     */
    public final boolean isBeforeVisitTime(String currTime){

        if(this.visitorTimes == null || this.visitorTimes.equals(""))
            return false;

        String[] validTimes = this.visitorTimes.split(",");
        String beginTime = this.visitorTimes != null ? validTimes[0] : null;
        Objects.requireNonNull(beginTime);

        return currTime.compareTo(beginTime) < 0;
    }

    /**
     * Returns the third comma-separated field. A list with fewer than three fields throws
     * ArrayIndexOutOfBoundsException, and a null list returns null.
     */
    public String getVisitorTime() {
        return this.visitorTimes != null ? this.visitorTimes.split(",")[2] : null;
    }

    /**
     * Returns -1 when there are no visitor times. A currTime over 23 characters is cut to 23 and
     * given "+0000", so a 30-character input becomes 28 characters. The stored start field gets
     * ".000+0000" appended, so both strings reach Util.getTimeDifferenceInMillis in one shape, and
     * the start field is expected to carry neither milliseconds nor a zone.
     */
    public long getTimeToBegin(String currTime) {
        long timeToBeginVisiting = -1;
        if(this.visitorTimes == null || this.visitorTimes.equals(""))
            return timeToBeginVisiting;

        if(currTime.length() > 23)
            currTime = currTime.substring(0,23) + "+0000";

        String beginTimeEightDigits = this.visitorTimes != null ? this.visitorTimes.split(",")[0] : null;
        beginTimeEightDigits += ".000+0000";
        return Util.getTimeDifferenceInMillis(currTime, beginTimeEightDigits);
    }

    /**
     * ArcBlue.instance must already hold an app context. The result is the first 16 bytes of
     * CryptoUtil.deriveKey, as 32 hex characters, over the master key hex followed by the card id.
     * Changing id therefore changes the key, and values encrypted under the old id no longer
     * decrypt.
     */
    public final String deriveKey(){
        KeyState localState = new KeyState(ArcBlue.instance.appContext);
        // The clone keeps masterKey in its own array before localState.key is overwritten with
        // random bytes and dropped on the next lines.
        byte[] masterKey = localState.deriveKey().clone();
        Util.fillRandomBytes(localState.key);
        localState.key = null;
        String masterKeyHexStringConcatedWithConfname = Util.bytesToHex(masterKey) + this.getId();
        byte[] stateDependantDerivedKey = CryptoUtil.deriveKey(masterKeyHexStringConcatedWithConfname, false);
        String ret = Util.bytesToHex(Util.copyRange(stateDependantDerivedKey, 0, 16));

        return ret;
    }
}
