package com.cyvaren.mobile.sdk.annotations;

public interface TokenProvider {
    String getName();
}
