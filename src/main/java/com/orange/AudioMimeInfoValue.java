package com.orange;

import androidx.camera.core.impl.EncoderProfilesProxy;
import androidx.camera.video.internal.config.AudioMimeInfo;

public final class AudioMimeInfoValue extends AudioMimeInfo {
    public final String mimeType;
    public final int profile;
    public final EncoderProfilesProxy.AudioProfileProxy compatibleAudioProfile;

    public AudioMimeInfoValue(String str, int i, EncoderProfilesProxy.AudioProfileProxy audioProfileProxy) {
        this.mimeType = str;
        this.profile = i;
        this.compatibleAudioProfile = audioProfileProxy;
    }

    /**
     * This compares against any AudioMimeInfo through its getters, not only this class. A null
     * audio profile matches only a null one.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AudioMimeInfo)) {
            return false;
        }
        AudioMimeInfo audioMimeInfo = (AudioMimeInfo) obj;
        String mimeType = audioMimeInfo.getMimeType();
        String str = this.mimeType;
        if (str.equals(mimeType) && this.profile == audioMimeInfo.getProfile()) {
            EncoderProfilesProxy.AudioProfileProxy audioProfileProxy = this.compatibleAudioProfile;
            if (audioProfileProxy == null) {
                if (audioMimeInfo.getCompatibleAudioProfile() != null) {
                    z = false;
                }
                return z;
            }
            z = audioProfileProxy.equals(audioMimeInfo.getCompatibleAudioProfile());
            return z;
        }
        return false;
    }

    @Override
    public final EncoderProfilesProxy.AudioProfileProxy getCompatibleAudioProfile() {
        return this.compatibleAudioProfile;
    }

    @Override
    public final String getMimeType() {
        return this.mimeType;
    }

    @Override
    public final int getProfile() {
        return this.profile;
    }

    /**
     * Uses the 1000003 multiply-and-xor scheme over the same fields as equals, with 0 for a null
     * profile.
     */
    @Override
    public final int hashCode() {
        int hashCode = this.mimeType.hashCode();
        int i = ((1000003 ^ hashCode) * 1000003) ^ this.profile;
        EncoderProfilesProxy.AudioProfileProxy audioProfileProxy = this.compatibleAudioProfile;
        return (i * 1000003) ^ (audioProfileProxy == null ? 0 : audioProfileProxy.hashCode());
    }

    @Override
    public final String toString() {
        return "AudioMimeInfo{mimeType=" + this.mimeType + ", profile=" + this.profile + ", compatibleAudioProfile=" + this.compatibleAudioProfile + "}";
    }
}
