// Stand-in for the legacy Linphone Java API (org.linphone.core, not served): one call, its state, the remote party
// and the DTMF digits sent on it.
package org.linphone.core;

public class LinphoneCall {

    public enum State { IncomingReceived, Connected, StreamsRunning, CallReleased }

    private final LinphoneAddress remoteAddress;
    private State state;
    private final StringBuilder dtmfSent = new StringBuilder();

    LinphoneCall(LinphoneAddress remoteAddress, State state) {
        this.remoteAddress = remoteAddress;
        this.state = state;
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    /** The DTMF digits sent on this call so far, as the door station received them. */
    public synchronized String getDtmfSent() {
        return dtmfSent.toString();
    }

    synchronized void addDtmf(char digit) {
        dtmfSent.append(digit);
    }

    /**
     * Does nothing here; Linphone's zoomVideo zooms the received video around the given center.
     */
    public void zoomVideo(float factor, float centerX, float centerY) {
    }
}
