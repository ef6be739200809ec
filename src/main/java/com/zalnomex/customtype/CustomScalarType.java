/*
 * Gives the Apollo client Java classes for two GraphQL scalars: URI values become android Uri and
 * ID values become String.
 */
package com.zalnomex.customtype;

import android.net.Uri;

import com.apollographql.apollo.api.ScalarType;

public enum CustomScalarType
        implements ScalarType {
    URI {

        @Override
        public String typeName() {
            return "URI";
        }

        @Override
        public Class javaType() {
            return Uri.class;
        }
    },
    ID {

        @Override
        public String typeName() {
            return "ID";
        }

        @Override
        public Class javaType() {
            return String.class;
        }
    };
}
