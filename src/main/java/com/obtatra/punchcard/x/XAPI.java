/*
 * Static gateway to the server: each pitch method builds a REST request object and sends it with
 * post, and each fetch method sends one with get, then returns what the request object parsed.
 * Most requests carry the token that token() reads from PCApplication. Registration and both
 * logins store a new token there, so later token-bearing calls send it. Nothing is caught here, so
 * failures reach the caller as IOException or one of the two response exceptions.
 */
package com.obtatra.punchcard.x;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class XAPI {
	
	
	/**
	 * Only checks that some token is stored in PCApplication; the server is not asked whether it
	 * is still valid.
	 */
	public static boolean isLoggedIn() {
		return null != token();
	}
	
	public static void pitchRegisterDevice(XDevice _xdevice) throws IOException, InvalidResponseException, FailedResponseException {
		RESTRegisterDevice res = new RESTRegisterDevice(token(),_xdevice);
		res.post();
	}
	
	public static XRegistration pitchRegistration(XUser _xuser) throws IOException, InvalidResponseException, FailedResponseException {
		RESTRegistration res = new RESTRegistration(_xuser);
		// The token is read only after post returns, so a failed post throws before PCApplication
		// is touched and any earlier token stays in place.
		res.post();
		final String usertoken = res.getUserToken();
		// Stored before returning, so token() and isLoggedIn see the new user at once.
		PCApplication.setUserToken(usertoken);
		return new XRegistration(usertoken);
	}
	
	public static XLogin pitchLogin(String _username, String _password) throws IOException, InvalidResponseException, FailedResponseException {
		RESTLogin res = new RESTLogin(_username,_password);
		res.post();
		final String usertoken = res.getUserToken();
		PCApplication.setUserToken(usertoken);
		return new XLogin(usertoken);
	}
	
	public static XLogin pitchLoginFacebook(XFacebookInfo _xfbinfo) throws IOException, InvalidResponseException, FailedResponseException {
		RESTLoginFacebook res = new RESTLoginFacebook(_xfbinfo);
		res.post();
		final String usertoken = res.getUserToken();
		PCApplication.setUserToken(usertoken);
		XLogin xlogin = new XLogin(usertoken);
		// Runs only after the token is stored, so a Facebook login that throws in post records no
		// action.
		SessionMProxy.instance.logAction(SessionMProxy.SessionM_Action_FBLogin);
		return xlogin;
	}
	
	public static void pitchForgotPassword(String _emailaddress) throws IOException, InvalidResponseException, FailedResponseException {
		RESTForgotPassword res = new RESTForgotPassword(_emailaddress);
		res.post();
	}

	public static void pitchUploadProfileImage(File _file) throws IOException, InvalidResponseException, FailedResponseException {
		RESTUploadProfileImage res = new RESTUploadProfileImage(token(),_file);
		res.post();
	}
	
	public static XUploadResponse pitchRequestUpload(RequestUpload _requestuploaddata) throws IOException, InvalidResponseException, FailedResponseException {
		RESTRequestUpload res = new RESTRequestUpload(token(),_requestuploaddata);
		res.post();
		// Unlike pitchSendUpload, this hands back the reply that the request object parsed.
		return res.getXUploadResponse();
	}

	public static void pitchSendUpload(SendUpload _SendUpload) throws IOException, InvalidResponseException, FailedResponseException {
			RESTSendUpload res = new RESTSendUpload(token(),_SendUpload);
			res.post();
	}

	public static void pitchDeleteOffers(String[] _offerids) throws IOException, InvalidResponseException, FailedResponseException {
		RESTDeleteOffers res = new RESTDeleteOffers(token(),_offerids);
		res.post();
	}
	
	public static void pitchDeleteCard(String _cardid) throws IOException, InvalidResponseException, FailedResponseException {
		RESTDeleteCard res = new RESTDeleteCard(token(),_cardid);
		res.post();
	}
	
	public static void pitchSaveCard(String _cardid) throws IOException, InvalidResponseException, FailedResponseException {
		RESTSaveCard res = new RESTSaveCard(token(),_cardid);
		res.post();
	}

	public static void pitchSettings(XSettings _settings) throws IOException, InvalidResponseException, FailedResponseException {
		RESTUpdateSettings res = new RESTUpdateSettings(token(),_settings);
		res.post();
	}
	
	public static XHome fetchHome(boolean _forcecategories) throws IOException, InvalidResponseException, FailedResponseException {
		// _forcecategories goes to RESTHome as given; XCategory.lookup calls this with false.
		RESTHome res = new RESTHome(token(),_forcecategories);
		res.get();
		return res.getHomeScreen();
	}
	
	public static XSettings fetchSettings() throws IOException, InvalidResponseException, FailedResponseException {
		RESTLoadSettings res = new RESTLoadSettings(token());
		res.get();
		return res.getXSettings();
	}
	
	public static List<XLocation> fetchMyCards(final String _query, final String _zipCity) throws IOException, InvalidResponseException, FailedResponseException {
		// The request carries the user token and a GEO built from the device's current location.
		final RESTCards res = new RESTCards(token(),geo());
		res.get();
		return res.getLocations();
	}

	public static List<XLocation> fetchLocations(final XLocationQuery _LocationQuery) throws IOException, InvalidResponseException, FailedResponseException {
		final RESTLocations res = new RESTLocations(token(),geo(),_LocationQuery);
		res.get();
		return res.getLocations();
	}

	public static List<List<XOffer>> fetchMyOffers() throws IOException, InvalidResponseException, FailedResponseException {
		// Offers come back grouped as a list of lists, in the order RESTOffers builds them.
		final RESTOffers res = new RESTOffers(token());
		res.get();
		return res.getOffers();
	}
	
	public static XPrizeGallery fetchPrizeGallery() throws IOException, InvalidResponseException, FailedResponseException {
		final RESTPrizeGallery res = new RESTPrizeGallery(token());
		res.get();
		return res.getXPrizeGallery();
	}
	
	public static void reportSendUploadFailure(final SendUpload _sendupload) throws IOException {
	}
	
	public static String token() {
		// Read from PCApplication on every call rather than kept here, so a token stored by a
		// login is used by the next request.
		return PCApplication.getUserToken();
	}

	public static GEO geo() {
		// A new GEO is built on each call from whatever Locator reports at that moment.
		return new GEO(Locator.getCurrentLocation());
	}

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private XAPI() {
		super();
	}
	
}
