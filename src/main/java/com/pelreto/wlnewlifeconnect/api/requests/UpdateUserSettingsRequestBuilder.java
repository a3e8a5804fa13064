/*
 * Gathers user-settings fields for an UpdateUserSettingsRequest and passes them in one constructor
 * call. The fields are either set one by one through chained setters or copied in bulk from a
 * User. Setters can be called after the User constructor to override copied values, and every
 * field left unset stays null.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

import com.pelreto.wlnewlifeconnect.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateUserSettingsRequestBuilder {
	private String email;
	private String name;
	private String timeZone;
	private String locale;
	private String gender;
	private Boolean emailNotificationsEnabled;
	private Long organizationId;
	private String organizationName;
	private Date birthday;
	private String authToken;

	public UpdateUserSettingsRequestBuilder() {
	}

	/**
	 * Copies email, name, time zone, locale, gender and auth token from the user. The
	 * email-notification and organization fields are not copied and stay null until set.
	 * dateFormat must be a SimpleDateFormat pattern that matches the user's birthday string.
	 */
	public UpdateUserSettingsRequestBuilder(User user, String dateFormat) {
		this.email = user.getEmail();
		this.name = user.getName();
		this.timeZone = user.getTimeZone();
		this.locale = user.getLocale();
		this.gender = user.getGender();
		// A null birthday is skipped before parsing. A birthday string that does not parse is
		// dropped without an error, so birthday stays null rather than construction failing.
		try {
			if (user.getBirthday() != null) {
				this.birthday = new SimpleDateFormat(dateFormat, Locale.getDefault()).parse(user.getBirthday());
			}
		} catch (ParseException ignored) {
		}

		this.authToken = user.getAuthToken();
	}

	public UpdateUserSettingsRequestBuilder setEmail(String email) {
		this.email = email;
		return this;
	}

	public UpdateUserSettingsRequestBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public UpdateUserSettingsRequestBuilder setTimeZone(String timeZone) {
		this.timeZone = timeZone;
		return this;
	}

	public UpdateUserSettingsRequestBuilder setLocale(String locale) {
		this.locale = locale;
		return this;
	}

	public UpdateUserSettingsRequestBuilder setGender(String gender) {
		this.gender = gender;
		return this;
	}

	public UpdateUserSettingsRequestBuilder setEmailNotificationsEnabled(Boolean emailNotificationsEnabled) {
		this.emailNotificationsEnabled = emailNotificationsEnabled;
		return this;
	}

	public UpdateUserSettingsRequestBuilder setOrganizationId(Long organizationId) {
		this.organizationId = organizationId;
		return this;
	}

	public UpdateUserSettingsRequestBuilder setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
		return this;
	}

	public UpdateUserSettingsRequestBuilder setBirthday(Date birthday) {
		this.birthday = birthday;
		return this;
	}

	public UpdateUserSettingsRequestBuilder setAuthToken(String authToken) {
		this.authToken = authToken;
		return this;
	}

	/**
	 * Builds a new request on each call, so one builder can produce several requests as its fields
	 * change.
	 */
	public UpdateUserSettingsRequest createUpdateUserSettingsRequest() {
		return new UpdateUserSettingsRequest(this.email, this.name, this.timeZone, this.locale, this.gender,
				this.emailNotificationsEnabled, this.organizationId, this.organizationName, this.birthday,
				this.authToken);
	}
}
