/*
 * Abstract Retrofit callback for a message-delete request that carries the id of the message being
 * deleted, so subclasses can read it back in success or failure through getMessageId.
 */
package com.pelreto.wlnewlifeconnect.api.service.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A callback for deleting a message.
 */
public abstract class DeleteMessageCallback implements Callback {
    private Long messageId;
    public DeleteMessageCallback(Long messageId){
        this.messageId = messageId;
    }

    public Long getMessageId() {
        return this.messageId;
    }

    @Override
    public abstract void success(Object o, Response response);

    @Override
    public abstract void failure(RetrofitError retrofitError);

}
