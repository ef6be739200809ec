package com.zalnomex.customtype;

import android.net.Uri;

import com.apollographql.apollo.a.o;

/**
 * Each constant pairs a scalar name with the Java class its values are represented as.
 */
public enum CustomScalarType
        implements o {
    URI {

        @Override
        public String a() {
            return "URI";
        }

        @Override
        public Class b() {
            return Uri.class;
        }
    },
    ID {

        @Override
        public String a() {
            return "ID";
        }

        @Override
        public Class b() {
            return String.class;
        }
    };
}
