/*
 * Retrofit interface for account work: creating users, signing in, fetching user info, changing
 * settings, time zone and content types, and reading statistics, goals and assessment data.
 * Endpoints span the v3 and v4 API paths. Several calls that change a user answer with a User.
 */
package com.pelreto.wlnewlifeconnect.api.service;

import com.pelreto.wlnewlifeconnect.api.requests.AssessmentRequest;
import com.pelreto.wlnewlifeconnect.api.requests.AuthenticateRequest;
import com.pelreto.wlnewlifeconnect.api.requests.CreateUserRequest;
import com.pelreto.wlnewlifeconnect.api.requests.ForgotPasswordRequest;
import com.pelreto.wlnewlifeconnect.api.requests.SpiritualCheckinRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateContentTypesRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateTimezoneRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateUserSettingsRequest;
import com.pelreto.wlnewlifeconnect.model.AssessmentQuestion;
import com.pelreto.wlnewlifeconnect.model.AssessmentScoreSummary;
import com.pelreto.wlnewlifeconnect.model.Goals;
import com.pelreto.wlnewlifeconnect.model.MessageStatistics;
import com.pelreto.wlnewlifeconnect.model.User;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface Users {
	/**
	 * Reads here pass the auth token as a query parameter, while writes carry their data in a
	 * request body.
	 */
	@GET("/api/v3/messages/statistics")
	void getMessageStatistics(@Query("auth_token") String authToken, Callback<MessageStatistics> callback);

	@GET("/api/v3/messages/goals")
	void getGoals(@Query("auth_token") String authToken, Callback<Goals> callback);

	@POST("/api/v3/types/replace")
	void updateContentTypes(@Body UpdateContentTypesRequest contentTypesRequest, Callback<List<String>> callback);

	/**
	 * The response is typed as Object, so the caller gets no specific result type.
	 */
	@POST("/api/v3/reset_password")
	void sendPasswordRecoveryEmail(@Body ForgotPasswordRequest request, Callback<Object> callback);

	@POST("/api/v4/users/timezone")
	void updateTimezone(@Body UpdateTimezoneRequest request, Callback<User> callback);

	/**
	 * UpdateUserSettingsRequestBuilder can build this request, either from scratch or seeded from
	 * an existing User.
	 */
	@POST("/api/v4/users/settings")
	void updateUserSettings(@Body UpdateUserSettingsRequest request, Callback<User> callback);

	@GET("/api/v3/assessmentquestions")
	void getAssessmentQuestions(@Query("auth_token") String authToken, Callback<List<AssessmentQuestion>> callback);

	@POST("/api/v4/users/assessmentscores")
	void updateAssessmentScores(@Body AssessmentRequest assessmentRequest, Callback<User> callback);

	@GET("/api/v3/assessmentscores/summary")
	void getAssessmentSummary(@Query("auth_token") String authToken, Callback<AssessmentScoreSummary> callback);

	@POST("/api/v4/users")
	void createUser(@Body CreateUserRequest createUserRequest, Callback<User> callback);

	@POST("/api/v4/check_ins")
	void answerSpiritualCheckinQuestion(@Body SpiritualCheckinRequest checkinRequest, Callback<User> callback);

	/**
	 * authenticate POSTs an AuthenticateRequest to the tokens collection and answers with a User.
	 * getUserInfo looks a user up by token in the path rather than in a query parameter.
	 */
	@POST("/api/v4/tokens")
	void authenticate(@Body AuthenticateRequest authenticateRequest, Callback<User> callback);

	@GET("/api/v4/tokens/{token}")
	void getUserInfo(@Path("token") String token, Callback<User> callback);
}
