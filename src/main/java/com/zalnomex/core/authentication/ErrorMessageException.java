/*
 * Turns any failure into one ErrorMessageException carrying a code and message, so callers deal
 * with a single error type. fromThrowable passes an existing instance through, parses the JSON
 * error body of an HttpException into a GenericResponse, and maps other failures to fixed
 * messages.
 */
package com.zalnomex.core.authentication;

import com.zalnomex.core.gfycatapi.pojo.ErrorMessage;
import com.zalnomex.core.gfycatapi.pojo.GenericResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

public class ErrorMessageException extends Throwable {

    private final ErrorMessage errorMessage;

    public static ErrorMessageException fromThrowable(Throwable throwable) {
        ErrorMessageException error;
        if (throwable instanceof ErrorMessageException) {
            error = (ErrorMessageException) throwable;
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            GenericResponse genericResponse;
            // A body that Gson cannot read returns at once with the WrongServerResponse message
            // instead of letting the parse exception escape.
            try {
                genericResponse = new Gson().fromJson(httpException.response().errorBody().charStream(), GenericResponse.class);
            } catch (JsonIOException | JsonSyntaxException jsonException) {
                return new ErrorMessageException(new ErrorMessage("WrongServerResponse", "Wrong error message format."));
            }
            // A parsed body with no error message or no code is treated like an unreadable one, so
            // the server branch always yields an ErrorMessage with a non-null code.
            if (genericResponse == null || genericResponse.getErrorMessage() == null || genericResponse.getErrorMessage().getCode() == null) {
                error = new ErrorMessageException(new ErrorMessage("WrongServerResponse", "Wrong error message format."));
            } else {
                error = new ErrorMessageException(genericResponse.getErrorMessage());
            }
        } else if (throwable instanceof IOException) {
            error = new ErrorMessageException(new ErrorMessage("NoResponseFromServer", "Please check internet connection."));
        } else {
            error = new ErrorMessageException(new ErrorMessage("InternalApplicationError", "Please try again later."));
        }
        return error;
    }

    public ErrorMessageException(ErrorMessage errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorMessageException{" +
               "errorMessage=" + errorMessage +
               '}';
    }
}
