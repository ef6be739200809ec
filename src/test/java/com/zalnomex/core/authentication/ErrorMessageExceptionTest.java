/*
 * Checks how ErrorMessageException.fromThrowable turns failures into ErrorMessage codes: an HTTP
 * error whose JSON body holds an errorMessage object yields that code and description, a body that
 * is not JSON or lacks that object yields WrongServerResponse, and a plain IOException yields
 * NoResponseFromServer.
 */
package com.zalnomex.core.authentication;

import static org.junit.Assert.assertEquals;

import com.zalnomex.core.gfycatapi.pojo.ErrorMessage;

import org.junit.Test;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

public class ErrorMessageExceptionTest {

    private static ErrorMessage fromHttpBody(String body) {
        // A Retrofit 400 response with the given body lets the exception go through the same
        // HttpException path as a failed call.
        Response<Object> response = Response.error(400, ResponseBody.create(MediaType.parse("application/json"), body));
        return ErrorMessageException.fromThrowable(new HttpException(response)).getErrorMessage();
    }

    @Test
    public void httpErrorBodyBecomesItsErrorMessage() {
        ErrorMessage message = fromHttpBody("{\"errorMessage\":{\"code\":\"UsernameTaken\",\"description\":\"Taken.\"}}");
        assertEquals("UsernameTaken", message.getCode());
        assertEquals("Taken.", message.getDescription());
    }

    @Test
    public void malformedBodyAndNoConnectionGetFixedCodes() {
        assertEquals("WrongServerResponse", fromHttpBody("<html>").getCode());
        assertEquals("WrongServerResponse", fromHttpBody("{}").getCode());
        assertEquals("NoResponseFromServer", ErrorMessageException.fromThrowable(new IOException()).getErrorMessage().getCode());
    }
}
