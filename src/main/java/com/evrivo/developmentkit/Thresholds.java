package com.evrivo.developmentkit;

/**
 * RSSI thresholds of a reader at 10 to 100 cm, for the ARCS and ARC1S reader kinds.
 */
public final class Thresholds {
    public int ARCS_10cm, ARC1S_10cm, ARCS_20cm, ARC1S_20cm, ARCS_30cm, ARC1S_30cm;
    public int ARCS_50cm, ARC1S_50cm, ARCS_100cm, ARC1S_100cm;

    public void setARCS_10cm(int value) { ARCS_10cm = value; }
    public void setARC1S_10cm(int value) { ARC1S_10cm = value; }
    public void setARCS_20cm(int value) { ARCS_20cm = value; }
    public void setARC1S_20cm(int value) { ARC1S_20cm = value; }
    public void setARCS_30cm(int value) { ARCS_30cm = value; }
    public void setARC1S_30cm(int value) { ARC1S_30cm = value; }
    public void setARCS_50cm(int value) { ARCS_50cm = value; }
    public void setARC1S_50cm(int value) { ARC1S_50cm = value; }
    public void setARCS_100cm(int value) { ARCS_100cm = value; }
    public void setARC1S_100cm(int value) { ARC1S_100cm = value; }
}
