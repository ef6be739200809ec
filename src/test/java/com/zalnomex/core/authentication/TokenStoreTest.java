package com.zalnomex.core.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalnomex.core.authentication.pojo.AuthenticationToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenStoreTest {

    @Test
    public void storedTokenOutlivesTheStoreAndEmptyBeforeAny() throws Exception {
        assertSame(UserToken.EMPTY, new TokenStore(RuntimeEnvironment.getApplication()).get());

        new TokenStore(RuntimeEnvironment.getApplication()).set(new ObjectMapper().readValue(
                "{\"accessToken\":\"a\",\"refreshToken\":\"r\",\"userid\":\"u\",\"expiresIn\":3600}", AuthenticationToken.class));

        UserToken token = new TokenStore(RuntimeEnvironment.getApplication()).get();
        assertEquals("a", token.getAccessToken());
        assertEquals("r", token.getRefreshToken());
        assertEquals("u", token.getUserid());
    }
}
