/*
 * Wraps the Messages rest service for the user's delivered messages: listing them with filters,
 * fetching one, deleting one or all, marking all read, updating flags, and adding or removing a
 * note. Each method reads the current auth token from UserManager when it is called and sends it
 * along with the arguments, so the token sent is the one held at that moment. Results come back
 * asynchronously on the given callback. The instance and its service are created when the class
 * loads.
 */
package com.pelreto.wlnewlifeconnect.api.managers;

import com.pelreto.wlnewlifeconnect.api.PelreToApi;
import com.pelreto.wlnewlifeconnect.api.requests.MarkAsReadRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateMessageNoteRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateMessageRequestBuilder;
import com.pelreto.wlnewlifeconnect.api.service.Messages;
import com.pelreto.wlnewlifeconnect.api.service.callbacks.DeleteMessageCallback;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;

import java.util.List;

import retrofit.Callback;

public class MessageManager {

    private static MessageManager ourInstance = new MessageManager();
    private Messages messagesServices = PelreToApi.getInstance().getRestAdapter().create(Messages.class);

    public static MessageManager getInstance() {
        return ourInstance;
    }

    private MessageManager() {
    }

    /**
     * Arguments are passed through unchanged; page, searchQuery, favoritesOnly and notesOnly act as
     * server-side filters.
     */
    public void getDeliveredMessages(Integer page, String searchQuery, Boolean favoritesOnly, Boolean notesOnly, Callback<List<DeliveredMessage>> callback) {
        messagesServices.getDeliveredMessages(UserManager.getInstance().getAuthToken(),
                page, searchQuery,
                favoritesOnly, notesOnly, callback);
    }

    public void getMessage(Long messageId, String languageCode, Boolean previewOnly, Callback<DeliveredMessage> deliveredMessageCallback) {
        messagesServices.getMessage(messageId, languageCode, previewOnly,
                UserManager.getInstance().getAuthToken(), deliveredMessageCallback);
    }

    /**
     * Takes a dedicated DeleteMessageCallback type rather than a generic Callback.
     */
    public void deleteMessage(Long messageId, DeleteMessageCallback callback) {
        messagesServices.deleteMessage(messageId, UserManager.getInstance().getAuthToken(), callback);
    }

    /**
     * Raw Callback type, so the shape of the reply body is left to the Messages interface.
     */
    public void deleteAll(Callback callback) {
        messagesServices.deleteAll(UserManager.getInstance().getAuthToken(), callback);
    }

    /**
     * The request always carries true, so this call can only mark messages as read, never as
     * unread.
     */
    public void markAllAsRead(Callback callback) {
        messagesServices.markAllAsRead(new MarkAsReadRequest(true, UserManager.getInstance().getAuthToken()),
                callback);
    }

    /**
     * Sends only the favorite, rating and read values taken from deliveredMessage, plus the token;
     * the note is not part of this request and is changed through addNote and deleteNote instead.
     */
    public void updateMessage(DeliveredMessage deliveredMessage, Callback<DeliveredMessage> callback) {
        UpdateMessageRequestBuilder builder = new UpdateMessageRequestBuilder();
        builder.setAuthToken(UserManager.getInstance().getAuthToken())
                .setFavorite(deliveredMessage.isFavorite())
                .setRating(deliveredMessage.getRating())
                .setRead(deliveredMessage.isRead());

        // The target id is that of the nested message, not of the delivered-message wrapper, so
        // deliveredMessage.getMessage() must be non-null.
        messagesServices.updateMessage(deliveredMessage.getMessage().getId(),
                builder.createUpdateMessageRequest(), callback);
    }

    /**
     * The note text travels in an UpdateMessageNoteRequest body together with the token; the
     * callback receives the resulting DeliveredMessage.
     */
    public void addNote(Long messageId, String note, Callback<DeliveredMessage> callback) {
        UpdateMessageNoteRequest request = new UpdateMessageNoteRequest(UserManager.getInstance().getAuthToken(), note);
        messagesServices.addNote(messageId, request, callback);
    }

    public void deleteNote(Long messageId, Callback<DeliveredMessage> callback) {
        messagesServices.deleteNote(messageId, UserManager.getInstance().getAuthToken(), callback);
    }
}
