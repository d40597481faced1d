package fr.welnetra.asn1;

/** What Asn1Data.builder() hands out; nothing calls a member of it. */
public class Asn1DataBuilder {
}
