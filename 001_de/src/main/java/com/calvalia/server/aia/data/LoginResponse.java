package com.calvalia.server.aia.data;

import java.io.Serializable;

/**
 * Antwort von LoginServiceBean.loginAndReturnSessionId: bei Erfolg die Session-ID, sonst die
 * Fehlermeldung. Das jeweils andere Feld bleibt null.
 */
public class LoginResponse implements Serializable {

	private static final long serialVersionUID = 4121936853320811543L;

	/**
	 * Neither setter clears the other field, so the caller must set only one of them.
	 */
	private String mSession = null;
	private String mErrorMessage = null;

	public LoginResponse() {
	}

	public String getSession() {
		return mSession;
	}

	public void setSession(String session) {
		mSession = session;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}
}
