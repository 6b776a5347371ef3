// Stand-in for the legacy Linphone Java API (org.linphone.core, not served): the SIP core of the door-station intercom,
// in memory. It is registered when it has an account. A test's own call to incomingCall(...) is the door station
// calling; acceptCall answers (Connected, StreamsRunning), sendDtmf sends digits on the current call (read back with
// LinphoneCall.getDtmfSent), terminateCall hangs up (CallReleased) from either side. Listeners are told on the
// calling thread; a listener added while registered is told the registration state at once.
package org.linphone.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneCore {

    public enum RegistrationState { RegistrationOk, RegistrationFailed }

    private final LinphoneProxyConfig proxyConfig;
    private final CopyOnWriteArrayList<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<>();
    private LinphoneCall currentCall;
    private Object videoWindow;
    private Object previewWindow;

    /** identity: the SIP account, or null when the web API gave none (then registration fails). */
    public LinphoneCore(String identity) {
        this.proxyConfig = identity == null || identity.isEmpty() ? null : new LinphoneProxyConfig(identity);
    }

    public RegistrationState getRegistrationState() {
        return proxyConfig != null ? RegistrationState.RegistrationOk : RegistrationState.RegistrationFailed;
    }

    public void addListener(LinphoneCoreListener listener) {
        listeners.add(listener);
        listener.registrationState(this, proxyConfig, getRegistrationState(), proxyConfig != null ? "Registration successful" : "No account");
    }

    public void removeListener(LinphoneCoreListener listener) {
        listeners.remove(listener);
    }

    /** The door station at userName (shown as displayName) calls this phone. */
    public LinphoneCall incomingCall(String userName, String displayName) {
        LinphoneCall call;
        synchronized (this) {
            if (proxyConfig == null) throw new IllegalStateException("not registered");
            if (currentCall != null) throw new IllegalStateException("busy");
            call = new LinphoneCall(new LinphoneAddress(userName, displayName), LinphoneCall.State.IncomingReceived);
            currentCall = call;
        }
        changeState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
        return call;
    }

    public synchronized LinphoneCall getCurrentCall() {
        return currentCall;
    }

    public void acceptCall(LinphoneCall call) throws LinphoneCoreException {
        synchronized (this) {
            if (call == null || call != currentCall || call.getState() != LinphoneCall.State.IncomingReceived) {
                throw new LinphoneCoreException("No incoming call to accept");
            }
        }
        changeState(call, LinphoneCall.State.Connected, "Connected");
        changeState(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    public void sendDtmf(char number) {
        LinphoneCall call = getCurrentCall();
        if (call != null && call.getState() == LinphoneCall.State.StreamsRunning) call.addDtmf(number);
    }

    public void terminateCall(LinphoneCall call) {
        synchronized (this) {
            if (call == null || call.getState() == LinphoneCall.State.CallReleased) return;
            if (call == currentCall) currentCall = null;
        }
        // Listeners get CallReleased directly here; Linphone first reports CallEnd and only later
        // CallReleased.
        changeState(call, LinphoneCall.State.CallReleased, "Call released");
    }

    public void terminateAllCalls() {
        terminateCall(getCurrentCall());
    }

    /**
     * Always false here, since this core keeps at most one call; Linphone reports whether the core
     * is in a conference.
     */
    public boolean isInConference() {
        return false;
    }

    public void terminateConference() {
    }

    /**
     * The window is only stored and nothing is drawn into it, while Linphone renders the remote
     * video there.
     */
    public void setVideoWindow(Object window) {
        videoWindow = window;
    }

    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    private void changeState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.setState(state);
        for (LinphoneCoreListener l : listeners) l.callState(this, call, state, message);
    }
}
