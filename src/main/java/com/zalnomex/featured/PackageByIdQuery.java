/*
 * Describes a GraphQL query that fetches one sticker package by its ID, with its default sticker,
 * its sticker edges and each sticker's tag names, and turns the response into a tree of immutable
 * value objects. A caller creates the query through the constructor or the builder, and both store
 * the ID in a variables object; the Apollo runtime then sends the document or operation ID with
 * those variables and parses the response with the mapper from responseFieldMapper. Each nested
 * class pairs a static fields array with a mapper that reads those fields in index order and a
 * marshaller that writes them back in the same order, so reading and writing mirror each other
 * level by level. Every value class builds its toString and hashCode once, on first use, and
 * compares all of its fields in equals.
 */
package com.zalnomex.featured;

import android.net.Uri;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.zalnomex.customtype.CustomScalarType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Query with PackageByIdData as both the raw data type and the wrapped result type, so
 * the wrapping step is a pass-through. Apart from the fixed name, ID and document, an instance
 * holds only its variables, so two queries with the same ID carry the same request content.
 */
public final class PackageByIdQuery implements Query<PackageByIdQuery.PackageByIdData, PackageByIdQuery.PackageByIdData, PackageByIdQuery.PackageByIdVariables> {
    /**
     * One shared instance returned by name() on every call. Its string is the same as the
     * operation name written in the document text, so both the name and the document refer to the
     * same operation.
     */
    private static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "PackageById";
        }
    };

    /**
     * Set once in the constructor and never replaced, so repeated calls to variables() hand back
     * the same object and the same value map.
     */
    private final PackageByIdVariables variables;

    /**
     * Rejects a null ID at construction, so no instance exists without its variable. The document
     * declares $packageId as ID!, a non-null type, and this check keeps that rule on the client
     * side as well.
     */
    public PackageByIdQuery(String packageId) {
        Utils.checkNotNull(packageId, "packageId == null");
        variables = new PackageByIdVariables(packageId);
    }

    @Override
    public String operationId() {
        // Fixed identifier string returned unchanged. It is a constant and is not computed from
        // queryDocument at run time, so editing the document text does not change this value.
        return "520a1077ee1e475271e3bbb2c4f4932170ac3ca024eebf182adfbbce4b9123bb";
    }

    @Override
    public String queryDocument() {
        // Selection text sent to the server. Its nesting matches the nested classes below:
        // package, then defaultSticker with its tags connection, then stickers with edges, nodes
        // and each node's own tags connection. Every selection set asks for __typename, which is
        // why each class has a typename at index 0 of its fields array. A field added only here is
        // not read, because each mapper reads just the entries in its own fields array.
        return "query PackageById($packageId: ID!) {\n" +
                "  package(id: $packageId) {\n" +
                "    __typename\n" +
                "    id\n" +
                "    name\n" +
                "    description\n" +
                "    defaultSticker {\n" +
                "      __typename\n" +
                "      id\n" +
                "      fileUrl\n" +
                "      tags {\n" +
                "        __typename\n" +
                "        edges {\n" +
                "          __typename\n" +
                "          node {\n" +
                "            __typename\n" +
                "            name\n" +
                "          }\n" +
                "        }\n" +
                "      }\n" +
                "    }\n" +
                "    stickers {\n" +
                "      __typename\n" +
                "      edges {\n" +
                "        __typename\n" +
                "        node {\n" +
                "          __typename\n" +
                "          id\n" +
                "          fileUrl\n" +
                "          tags {\n" +
                "            __typename\n" +
                "            edges {\n" +
                "              __typename\n" +
                "              node {\n" +
                "                __typename\n" +
                "                name\n" +
                "              }\n" +
                "            }\n" +
                "          }\n" +
                "        }\n" +
                "      }\n" +
                "    }\n" +
                "  }\n" +
                "}";
    }

    @Override
    public PackageByIdData wrapData(PackageByIdData data) {
        // The data type and the wrapped type are the same class, so the parsed data is returned
        // as-is with no copy or conversion.
        return data;
    }

    @Override
    public PackageByIdVariables variables() {
        // Returns the object built in the constructor; its valueMap and marshaller are the two
        // forms in which $packageId leaves this query.
        return variables;
    }

    @Override
    public ResponseFieldMapper<PackageByIdData> responseFieldMapper() {
        // Creates a new mapper tree on each call. Each mapper builds its child mappers in field
        // initializers, so this single allocation sets up readers for every level, from the
        // package down to both kinds of tag node.
        return new PackageByIdData.PackageByIdDataMapper();
    }

    /**
     * Alternative to the constructor. The builder accepts a null ID until build() is called, and
     * only build() enforces the same non-null rule.
     */
    public static PackageByIdBuilder builder() {
        return new PackageByIdBuilder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Holds the query's only variable in two forms: a map for lookup by name and a marshaller that
     * writes it into the request body.
     */
    public static final class PackageByIdVariables extends Operation.Variables {
        /**
         * Insertion-ordered map that only the constructor fills. The transient modifier keeps it
         * out of Java serialization, while the packageId field is still serialized.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();
        private final String packageId;

        /**
         * Package-private, so outside code gets instances through PackageByIdQuery. The shown
         * caller rejects a null ID first, so the map it builds holds a non-null value under the
         * key packageId.
         */
        PackageByIdVariables(String packageId) {
            this.packageId = packageId;
            valueMap.put("packageId", packageId);
        }

        @Override
        public Map<String, Object> valueMap() {
            // Returns a read-only view of the internal map, so callers can read the variable but
            // cannot add, remove or replace entries. Each call returns a new view, but every view
            // reads the same backing map.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Writes the ID through the custom-scalar path with CustomScalarType.ID, not
                    // as a plain string, so the same scalar type governs the variable here and the
                    // id fields in the response.
                    writer.writeCustom("packageId", CustomScalarType.ID, packageId);
                }
            };
        }
    }

    /**
     * Root of the response. It has a single optional field, package, which is null when the
     * response carries no package for the requested ID.
     */
    public static final class PackageByIdData implements Operation.Data {
        /**
         * The argument map stores id as a reference to the packageId variable (kind Variable)
         * instead of a literal value, so the runtime resolves it against this query's variables
         * whenever it needs the field's arguments. The true flag marks the field as optional,
         * which matches the nullable pkg below.
         */
        static final ResponseField[] fields = {
                ResponseField.forObject("package", "package", new UnmodifiableMapBuilder<String, Object>(1).put("id", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "packageId").build()).build(), true, Collections.<ResponseField.Condition>emptyList())
        };

        /**
         * May be null. Every method that dereferences it checks for null first, and toString
         * prints the word null.
         */
        final Package pkg;

        /**
         * Built lazily by toString and reused afterwards. It is volatile so a string built by one
         * thread is visible to others; if two threads race, both build equal strings and either
         * result is fine.
         */
        private volatile String cachedToString;

        /**
         * Holds the hash once hashCodeComputed is true. The separate flag is needed because 0 is a
         * valid hash and could not also mean "not yet computed".
         */
        private volatile int cachedHashCode;

        /**
         * Written only after cachedHashCode, so any thread that reads true here also sees the
         * stored hash under Java's volatile ordering rules.
         */
        private volatile boolean hashCodeComputed;

        public PackageByIdData(Package pkg) {
            this.pkg = pkg;
        }

        public Package getPkg() {
            return this.pkg;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Passes null instead of a marshaller when there is no package, so the field
                    // is written as empty and no nested package fields are produced.
                    writer.writeObject(fields[0], pkg != null ? pkg.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                // The concatenation calls the nested toString methods down the whole tree once;
                // later calls return the stored string without walking the tree again.
                cachedToString = "Data{"
                        + "package_=" + pkg
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof PackageByIdData) {
                PackageByIdData that = (PackageByIdData) o;
                // Null-safe comparison: two data objects that both lack a package are equal, and a
                // null package never equals a present one.
                return ((this.pkg == null) ? (that.pkg == null) : this.pkg.equals(that.pkg));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                // Uses the same scheme as every hashCode in this file: start at 1, then for each
                // field multiply by 1000003 and XOR in the field's hash, with int overflow
                // wrapping silently. With no package the result is 1 * 1000003 ^ 0 = 1000003.
                int h = 1;
                h *= 1000003;
                h ^= (pkg == null) ? 0 : pkg.hashCode();
                cachedHashCode = h;
                // The flag is set after the hash is stored. Reversing these two lines would let
                // another thread see true while still reading the old default of 0.
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class PackageByIdDataMapper implements ResponseFieldMapper<PackageByIdData> {
            /**
             * Created once per data mapper and reused for every map call, so repeated parsing
             * allocates no new package mappers.
             */
            final Package.PackageMapper packageMapper = new Package.PackageMapper();

            @Override
            public PackageByIdData map(ResponseReader reader) {
                // The anonymous reader hands the nested reader to the stored package mapper, so
                // the package is parsed against its own fields array. Any result, including null
                // for a missing package, goes straight into the constructor, which accepts null.
                final Package pkg = reader.readObject(fields[0], new ResponseReader.ObjectReader<Package>() {
                    @Override
                    public Package read(ResponseReader reader) {
                        return packageMapper.map(reader);
                    }
                });
                return new PackageByIdData(pkg);
            }
        }
    }

    /**
     * One package with its ID, name, description, default sticker and sticker connection. All six
     * entries in its fields array are non-optional, and the constructor rejects null for each of
     * them.
     */
    public static class Package {
        /**
         * The order here fixes the indexes used by both the mapper and the marshaller; inserting
         * an entry shifts every later index, so both must change with it. Index 1 has to stay a
         * custom-type field, because both map and marshal cast it to CustomTypeField.
         */
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forCustomType("id", "id", null, false, CustomScalarType.ID, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("description", "description", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("defaultSticker", "defaultSticker", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("stickers", "stickers", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        final String typename;

        final String id;

        final String name;

        final String description;

        final DefaultSticker defaultSticker;

        final StickerConnection stickers;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        /**
         * Checks each argument in turn, so a response missing a required value throws at the first
         * null and names that field in the message. Construction never finishes with a null field.
         */
        public Package(String typename, String id, String name, String description, DefaultSticker defaultSticker, StickerConnection stickers) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            this.name = Utils.checkNotNull(name, "name == null");
            this.description = Utils.checkNotNull(description, "description == null");
            this.defaultSticker = Utils.checkNotNull(defaultSticker, "defaultSticker == null");
            this.stickers = Utils.checkNotNull(stickers, "stickers == null");
        }

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public DefaultSticker getDefaultSticker() {
            return this.defaultSticker;
        }

        public StickerConnection getStickers() {
            return this.stickers;
        }

        /**
         * Returns a new marshaller on each call. It writes the fields in array order and calls the
         * child marshallers without null guards, which the constructor's checks make sound.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    writer.writeCustom((ResponseField.CustomTypeField) fields[1], id);
                    writer.writeString(fields[2], name);
                    writer.writeString(fields[3], description);
                    writer.writeObject(fields[4], defaultSticker.marshaller());
                    writer.writeObject(fields[5], stickers.marshaller());
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                // Built from all six fields on first use, including the full nested sticker and
                // tag output, so for a large package this string can be long.
                cachedToString = "Package{"
                        + "__typename=" + typename + ", "
                        + "id=" + id + ", "
                        + "name=" + name + ", "
                        + "description=" + description + ", "
                        + "defaultSticker=" + defaultSticker + ", "
                        + "stickers=" + stickers
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Package) {
                Package that = (Package) o;
                // Compares all six fields with plain equals, since none can be null. The nested
                // objects compare their own fields in turn, so equality is structural all the way
                // down to the tag names.
                return this.typename.equals(that.typename) && this.id.equals(that.id) && this.name.equals(that.name)
                        && this.description.equals(that.description) && this.defaultSticker.equals(that.defaultSticker)
                        && this.stickers.equals(that.stickers);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                // Six rounds of multiply-then-XOR, one per field in fields-array order. Swapping
                // the values of two fields usually changes the result, because the earlier term is
                // multiplied again in every later round.
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= id.hashCode();
                h *= 1000003;
                h ^= name.hashCode();
                h *= 1000003;
                h ^= description.hashCode();
                h *= 1000003;
                h ^= defaultSticker.hashCode();
                h *= 1000003;
                h ^= stickers.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        /**
         * Holds one mapper for each nested object field. Both are created along with this mapper
         * and reused for every package it parses.
         */
        public final static class PackageMapper implements ResponseFieldMapper<Package> {
            final DefaultSticker.DefaultStickerMapper defaultStickerMapper = new DefaultSticker.DefaultStickerMapper();

            final StickerConnection.StickerConnectionMapper stickersMapper = new StickerConnection.StickerConnectionMapper();

            @Override
            public Package map(ResponseReader reader) {
                // Reads proceed in fields-array order, and each read uses the same ResponseField
                // instance that the marshaller writes with, so a value is read and written under
                // the same response name.
                final String __typename = reader.readString(fields[0]);
                // The custom-type read yields the ID as a String, matching the type of the id
                // field and of the variable that selected it.
                final String id = reader.readCustomType((ResponseField.CustomTypeField) fields[1]);
                final String name = reader.readString(fields[2]);
                final String description = reader.readString(fields[3]);
                // Delegates to the stored default-sticker mapper with the reader positioned on
                // that nested object, so the sticker's own fields array drives its parsing.
                final DefaultSticker defaultSticker = reader.readObject(fields[4], new ResponseReader.ObjectReader<DefaultSticker>() {
                    @Override
                    public DefaultSticker read(ResponseReader reader) {
                        return defaultStickerMapper.map(reader);
                    }
                });
                // Same delegation for the sticker connection. The connection object is required
                // here even though the edge list inside it may be null.
                final StickerConnection stickers = reader.readObject(fields[5], new ResponseReader.ObjectReader<StickerConnection>() {
                    @Override
                    public StickerConnection read(ResponseReader reader) {
                        return stickersMapper.map(reader);
                    }
                });
                // Construction runs the null checks, so a missing required value shows up here as
                // an exception rather than as a package with a null field.
                return new Package(__typename, id, name, description, defaultSticker, stickers);
            }
        }
    }

    /**
     * The package's default sticker: its ID, its file URL as a Uri and its tag connection, all
     * required and all checked in the constructor.
     */
    public static class DefaultSticker {
        /**
         * fileUrl at index 2 is declared with the URI custom scalar, while id uses the ID scalar.
         * Both are cast to CustomTypeField in map and marshal, so these two entries must stay
         * custom-type fields.
         */
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forCustomType("id", "id", null, false, CustomScalarType.ID, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forCustomType("fileUrl", "fileUrl", null, false, CustomScalarType.URI, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("tags", "tags", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        final String typename;

        final String id;

        final Uri fileUrl;

        final DefaultTags tags;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        /**
         * Checks all four arguments, so a default sticker without an ID, a file URL or a tags
         * object is rejected rather than built partly.
         */
        public DefaultSticker(String typename, String id, Uri fileUrl, DefaultTags tags) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            this.fileUrl = Utils.checkNotNull(fileUrl, "fileUrl == null");
            this.tags = Utils.checkNotNull(tags, "tags == null");
        }

        public String getId() {
            return this.id;
        }

        public Uri getFileUrl() {
            return this.fileUrl;
        }

        public DefaultTags getTags() {
            return this.tags;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    writer.writeCustom((ResponseField.CustomTypeField) fields[1], id);
                    // Writes the Uri back through the custom-scalar path, the reverse of the
                    // readCustomType call in the mapper.
                    writer.writeCustom((ResponseField.CustomTypeField) fields[2], fileUrl);
                    writer.writeObject(fields[3], tags.marshaller());
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                cachedToString = "DefaultSticker{"
                        + "__typename=" + typename + ", "
                        + "id=" + id + ", "
                        + "fileUrl=" + fileUrl + ", "
                        + "tags=" + tags
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof DefaultSticker) {
                DefaultSticker that = (DefaultSticker) o;
                // Relies on Uri.equals for the file URL, so two stickers match only if their URLs
                // compare equal as Uri values, not just as text.
                return this.typename.equals(that.typename) && this.id.equals(that.id)
                        && this.fileUrl.equals(that.fileUrl) && this.tags.equals(that.tags);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                // Four rounds, one per field, in fields-array order. The tags hash in turn folds
                // in the whole edge list, so any change to a tag name changes this hash.
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= id.hashCode();
                h *= 1000003;
                h ^= fileUrl.hashCode();
                h *= 1000003;
                h ^= tags.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public final static class DefaultStickerMapper implements ResponseFieldMapper<DefaultSticker> {
            final DefaultTags.DefaultTagsMapper tagsMapper = new DefaultTags.DefaultTagsMapper();

            @Override
            public DefaultSticker map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                final String id = reader.readCustomType((ResponseField.CustomTypeField) fields[1]);
                // Assigning to a Uri relies on the reader returning a Uri for the URI scalar.
                // readCustomType is generic, so a value of another type would fail only at run
                // time, with a ClassCastException at this assignment.
                final Uri fileUrl = reader.readCustomType((ResponseField.CustomTypeField) fields[2]);
                // The tags connection is read as a nested object through the stored tags mapper,
                // which in turn reads the list of edges.
                final DefaultTags tags = reader.readObject(fields[3], new ResponseReader.ObjectReader<DefaultTags>() {
                    @Override
                    public DefaultTags read(ResponseReader reader) {
                        return tagsMapper.map(reader);
                    }
                });
                return new DefaultSticker(__typename, id, fileUrl, tags);
            }
        }
    }

    /**
     * Tag connection of the default sticker. Its typename is required, but its edge list is
     * optional and may be null.
     */
    public static class DefaultTags {
        /**
         * edges is a list field marked optional, so the whole list may be absent, not just single
         * entries in it.
         */
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forList("edges", "edges", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        final String typename;

        final List<DefaultTagEdge> edges;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public DefaultTags(String typename, List<DefaultTagEdge> edges) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            // Stored as given, with no copy and no null check. A null list stays null through
            // equals, hashCode and toString.
            this.edges = edges;
        }

        public List<DefaultTagEdge> getEdges() {
            return this.edges;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    // Each list item is cast back to DefaultTagEdge and written as a nested object
                    // through that edge's own marshaller, in list order.
                    writer.writeList(fields[1], edges, new ResponseWriter.ListWriter() {
                        @Override
                        public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
                            listItemWriter.writeObject(((DefaultTagEdge) item).marshaller());
                        }
                    });
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                cachedToString = "Tags{"
                        + "__typename=" + typename + ", "
                        + "edges=" + edges
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof DefaultTags) {
                DefaultTags that = (DefaultTags) o;
                // Null-safe on the list: two connections without edges are equal, and a null list
                // never equals an empty one, because an empty list does not equal null.
                return this.typename.equals(that.typename) && ((this.edges == null) ? (that.edges == null) : this.edges.equals(that.edges));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                // A null list adds 0, while an empty list adds 1, which is the List hash of no
                // elements. So with the same typename the results are (1000003 ^ t) * 1000003 ^ 0
                // and ... ^ 1, which differ in the lowest bit.
                h ^= (edges == null) ? 0 : edges.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public final static class DefaultTagsMapper implements ResponseFieldMapper<DefaultTags> {
            final DefaultTagEdge.DefaultTagEdgeMapper edgeMapper = new DefaultTagEdge.DefaultTagEdgeMapper();

            @Override
            public DefaultTags map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                // readList calls this item reader once for each element in the response. Each item
                // is read as an object through the shared edge mapper, and the list keeps the
                // order of the response.
                final List<DefaultTagEdge> edges = reader.readList(fields[1], new ResponseReader.ListReader<DefaultTagEdge>() {
                    @Override
                    public DefaultTagEdge read(ResponseReader.ListItemReader itemReader) {
                        return itemReader.readObject(new ResponseReader.ObjectReader<DefaultTagEdge>() {
                            @Override
                            public DefaultTagEdge read(ResponseReader reader) {
                                return edgeMapper.map(reader);
                            }
                        });
                    }
                });
                return new DefaultTags(__typename, edges);
            }
        }
    }

    /**
     * One edge of the default sticker's tag connection. It wraps a tag node, which is optional and
     * may be null.
     */
    public static class DefaultTagEdge {
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("node", "node", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        final String typename;

        final DefaultTagNode node;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public DefaultTagEdge(String typename, DefaultTagNode node) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            // node is stored without a check, matching the optional flag on its fields entry.
            this.node = node;
        }

        public DefaultTagNode getNode() {
            return this.node;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    // Writes null in place of a marshaller when the edge has no node, so an empty
                    // node round-trips as an empty field.
                    writer.writeObject(fields[1], node != null ? node.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                cachedToString = "Edge{"
                        + "__typename=" + typename + ", "
                        + "node=" + node
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof DefaultTagEdge) {
                DefaultTagEdge that = (DefaultTagEdge) o;
                // Null-safe on node: two edges without nodes and with the same typename are equal.
                return this.typename.equals(that.typename) && ((this.node == null) ? (that.node == null) : this.node.equals(that.node));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                // With a null node the result is (1000003 ^ typename.hashCode()) * 1000003 ^ 0, so
                // the typename alone decides the hash.
                h ^= (node == null) ? 0 : node.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public final static class DefaultTagEdgeMapper implements ResponseFieldMapper<DefaultTagEdge> {
            final DefaultTagNode.DefaultTagNodeMapper nodeMapper = new DefaultTagNode.DefaultTagNodeMapper();

            @Override
            public DefaultTagEdge map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                // The node is read as a nested object through the stored node mapper. A missing
                // node reaches the constructor as null, which it accepts.
                final DefaultTagNode node = reader.readObject(fields[1], new ResponseReader.ObjectReader<DefaultTagNode>() {
                    @Override
                    public DefaultTagNode read(ResponseReader reader) {
                        return nodeMapper.map(reader);
                    }
                });
                return new DefaultTagEdge(__typename, node);
            }
        }
    }

    /**
     * Leaf of the default sticker's tag branch. It holds only the tag's name, which is optional
     * both in the fields array and in the constructor.
     */
    public static class DefaultTagNode {
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        final String typename;

        final String name;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public DefaultTagNode(String typename, String name) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            // name is stored without a check, so a tag without a name is kept rather than
            // rejected, and callers of getName must allow for null.
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    // A null name goes to writeString unchanged; the fields entry marks it
                    // optional.
                    writer.writeString(fields[1], name);
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                cachedToString = "Node{"
                        + "__typename=" + typename + ", "
                        + "name=" + name
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof DefaultTagNode) {
                DefaultTagNode that = (DefaultTagNode) o;
                // Null-safe on name, so two unnamed tags with the same typename compare equal.
                return this.typename.equals(that.typename) && ((this.name == null) ? (that.name == null) : this.name.equals(that.name));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                // Example: with a null name, h becomes (1000003 ^ typename.hashCode()) * 1000003;
                // with a name, that value's hash is XORed in as well.
                h ^= (name == null) ? 0 : name.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public final static class DefaultTagNodeMapper implements ResponseFieldMapper<DefaultTagNode> {
            @Override
            public DefaultTagNode map(ResponseReader reader) {
                // Leaf mapper with no nested mappers: both values are plain strings, read in
                // fields-array order and passed straight to the constructor.
                final String __typename = reader.readString(fields[0]);
                final String name = reader.readString(fields[1]);
                return new DefaultTagNode(__typename, name);
            }
        }
    }

    /**
     * One edge of the package's sticker connection. Its node holds the sticker itself and may be
     * null.
     */
    public static class StickerEdge {
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("node", "node", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        final String typename;

        final StickerNode node;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public StickerEdge(String typename, StickerNode node) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.node = node;
        }

        public StickerNode getNode() {
            return this.node;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    // The null guard matches the optional node: an edge without a sticker writes
                    // an empty node field.
                    writer.writeObject(fields[1], node != null ? node.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                // The label is Edge1, not the class name, so log output for sticker edges reads
                // Edge1{...} and stays distinct from the Edge label used for default-sticker tag
                // edges.
                cachedToString = "Edge1{"
                        + "__typename=" + typename + ", "
                        + "node=" + node
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof StickerEdge) {
                StickerEdge that = (StickerEdge) o;
                // Null-safe on node, so two edges without stickers and with the same typename are
                // equal.
                return this.typename.equals(that.typename) && ((this.node == null) ? (that.node == null) : this.node.equals(that.node));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= (node == null) ? 0 : node.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public final static class StickerEdgeMapper implements ResponseFieldMapper<StickerEdge> {
            final StickerNode.StickerNodeMapper nodeMapper = new StickerNode.StickerNodeMapper();

            @Override
            public StickerEdge map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                // Each sticker node is parsed through the stored node mapper, with the reader
                // positioned on that node's own fields.
                final StickerNode node = reader.readObject(fields[1], new ResponseReader.ObjectReader<StickerNode>() {
                    @Override
                    public StickerNode read(ResponseReader reader) {
                        return nodeMapper.map(reader);
                    }
                });
                return new StickerEdge(__typename, node);
            }
        }
    }

    /**
     * A sticker reached through the package's sticker connection. It has the same shape as
     * DefaultSticker but uses StickerTags for its tags, so the two branches are parsed by separate
     * mapper trees.
     */
    public static class StickerNode {
        /**
         * Same layout as DefaultSticker's array: the custom ID scalar at index 1 and the URI
         * scalar at index 2, both cast to CustomTypeField in map and marshal.
         */
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forCustomType("id", "id", null, false, CustomScalarType.ID, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forCustomType("fileUrl", "fileUrl", null, false, CustomScalarType.URI, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("tags", "tags", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        final String typename;

        final String id;

        final Uri fileUrl;

        final StickerTags tags;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        /**
         * All four arguments are required, so one sticker missing its ID or URL makes the whole
         * response fail to parse at this point.
         */
        public StickerNode(String typename, String id, Uri fileUrl, StickerTags tags) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            this.fileUrl = Utils.checkNotNull(fileUrl, "fileUrl == null");
            this.tags = Utils.checkNotNull(tags, "tags == null");
        }

        public String getId() {
            return this.id;
        }

        public Uri getFileUrl() {
            return this.fileUrl;
        }

        public StickerTags getTags() {
            return this.tags;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    writer.writeCustom((ResponseField.CustomTypeField) fields[1], id);
                    // Writes the Uri back through the custom-scalar path, mirroring the read in
                    // the mapper.
                    writer.writeCustom((ResponseField.CustomTypeField) fields[2], fileUrl);
                    writer.writeObject(fields[3], tags.marshaller());
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                // Labelled Node1, which keeps sticker output distinct from the Node label of
                // default-sticker tag nodes.
                cachedToString = "Node1{"
                        + "__typename=" + typename + ", "
                        + "id=" + id + ", "
                        + "fileUrl=" + fileUrl + ", "
                        + "tags=" + tags
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof StickerNode) {
                StickerNode that = (StickerNode) o;
                // Compares all four fields directly, since the constructor guarantees none is
                // null.
                return this.typename.equals(that.typename) && this.id.equals(that.id)
                        && this.fileUrl.equals(that.fileUrl) && this.tags.equals(that.tags);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= id.hashCode();
                h *= 1000003;
                h ^= fileUrl.hashCode();
                h *= 1000003;
                h ^= tags.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public final static class StickerNodeMapper implements ResponseFieldMapper<StickerNode> {
            final StickerTags.StickerTagsMapper tagsMapper = new StickerTags.StickerTagsMapper();

            @Override
            public StickerNode map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                final String id = reader.readCustomType((ResponseField.CustomTypeField) fields[1]);
                // As in the default sticker mapper, this assignment relies on the reader returning
                // a Uri for the URI scalar.
                final Uri fileUrl = reader.readCustomType((ResponseField.CustomTypeField) fields[2]);
                final StickerTags tags = reader.readObject(fields[3], new ResponseReader.ObjectReader<StickerTags>() {
                    @Override
                    public StickerTags read(ResponseReader reader) {
                        return tagsMapper.map(reader);
                    }
                });
                return new StickerNode(__typename, id, fileUrl, tags);
            }
        }
    }

    /**
     * Tag connection of a sticker from the sticker list. It matches DefaultTags in shape: a
     * required typename and an optional edge list.
     */
    public static class StickerTags {
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forList("edges", "edges", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        final String typename;

        final List<StickerTagEdge> edges;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public StickerTags(String typename, List<StickerTagEdge> edges) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            // Stored as given, so a null list stays null and is handled by the null-safe equals
            // and hashCode below.
            this.edges = edges;
        }

        public List<StickerTagEdge> getEdges() {
            return this.edges;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    writer.writeList(fields[1], edges, new ResponseWriter.ListWriter() {
                        @Override
                        public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
                            // Each item is cast back to StickerTagEdge and written through its own
                            // marshaller, in list order.
                            listItemWriter.writeObject(((StickerTagEdge) item).marshaller());
                        }
                    });
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                // Labelled Tags1, separate from the Tags label of the default sticker's tag
                // connection.
                cachedToString = "Tags1{"
                        + "__typename=" + typename + ", "
                        + "edges=" + edges
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof StickerTags) {
                StickerTags that = (StickerTags) o;
                return this.typename.equals(that.typename) && ((this.edges == null) ? (that.edges == null) : this.edges.equals(that.edges));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                // Same null versus empty split as DefaultTags: a null list adds 0 and an empty
                // list adds 1.
                h ^= (edges == null) ? 0 : edges.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public final static class StickerTagsMapper implements ResponseFieldMapper<StickerTags> {
            final StickerTagEdge.StickerTagEdgeMapper edgeMapper = new StickerTagEdge.StickerTagEdgeMapper();

            @Override
            public StickerTags map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                // Reads each element as an object through the shared edge mapper, building one
                // StickerTagEdge for each response element in order.
                final List<StickerTagEdge> edges = reader.readList(fields[1], new ResponseReader.ListReader<StickerTagEdge>() {
                    @Override
                    public StickerTagEdge read(ResponseReader.ListItemReader itemReader) {
                        return itemReader.readObject(new ResponseReader.ObjectReader<StickerTagEdge>() {
                            @Override
                            public StickerTagEdge read(ResponseReader reader) {
                                return edgeMapper.map(reader);
                            }
                        });
                    }
                });
                return new StickerTags(__typename, edges);
            }
        }
    }

    /**
     * One edge of a sticker's tag connection. It wraps an optional tag node.
     */
    public static class StickerTagEdge {
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("node", "node", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        final String typename;

        final StickerTagNode node;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public StickerTagEdge(String typename, StickerTagNode node) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.node = node;
        }

        public StickerTagNode getNode() {
            return this.node;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    // Writes null in place of a marshaller when no node is present.
                    writer.writeObject(fields[1], node != null ? node.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                // Labelled Edge2, separate from both Edge and Edge1 in log output.
                cachedToString = "Edge2{"
                        + "__typename=" + typename + ", "
                        + "node=" + node
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof StickerTagEdge) {
                StickerTagEdge that = (StickerTagEdge) o;
                return this.typename.equals(that.typename) && ((this.node == null) ? (that.node == null) : this.node.equals(that.node));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                // A null node adds 0, so with no node the hash depends on typename alone.
                h ^= (node == null) ? 0 : node.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public final static class StickerTagEdgeMapper implements ResponseFieldMapper<StickerTagEdge> {
            final StickerTagNode.StickerTagNodeMapper nodeMapper = new StickerTagNode.StickerTagNodeMapper();

            @Override
            public StickerTagEdge map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                // The node is read through the stored node mapper; a missing node reaches the
                // constructor as null.
                final StickerTagNode node = reader.readObject(fields[1], new ResponseReader.ObjectReader<StickerTagNode>() {
                    @Override
                    public StickerTagNode read(ResponseReader reader) {
                        return nodeMapper.map(reader);
                    }
                });
                return new StickerTagEdge(__typename, node);
            }
        }
    }

    /**
     * Leaf of the sticker list's tag branch. It holds the optional tag name and has the same shape
     * as DefaultTagNode.
     */
    public static class StickerTagNode {
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        final String typename;

        final String name;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public StickerTagNode(String typename, String name) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            // Stored without a check, so getName can return null for a tag without a name.
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    writer.writeString(fields[1], name);
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                // Labelled Node2, separate from Node and Node1 in log output.
                cachedToString = "Node2{"
                        + "__typename=" + typename + ", "
                        + "name=" + name
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof StickerTagNode) {
                StickerTagNode that = (StickerTagNode) o;
                // Null-safe on name, so two unnamed tags with the same typename are equal.
                return this.typename.equals(that.typename) && ((this.name == null) ? (that.name == null) : this.name.equals(that.name));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= (name == null) ? 0 : name.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public final static class StickerTagNodeMapper implements ResponseFieldMapper<StickerTagNode> {
            @Override
            public StickerTagNode map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                // Both strings are read in fields-array order; the name may come back null, since
                // it is optional.
                final String name = reader.readString(fields[1]);
                return new StickerTagNode(__typename, name);
            }
        }
    }

    /**
     * The package's sticker connection. Package requires this object to exist, but its edge list
     * is optional and may still be null.
     */
    public static class StickerConnection {
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forList("edges", "edges", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        final String typename;

        final List<StickerEdge> edges;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public StickerConnection(String typename, List<StickerEdge> edges) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            // Stored as given, with no copy, so a null edge list is kept as null rather than
            // replaced with an empty list.
            this.edges = edges;
        }

        public List<StickerEdge> getEdges() {
            return this.edges;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], typename);
                    writer.writeList(fields[1], edges, new ResponseWriter.ListWriter() {
                        @Override
                        public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
                            // Each item is cast back to StickerEdge and written through that
                            // edge's marshaller, which in turn writes the sticker node and its
                            // tags.
                            listItemWriter.writeObject(((StickerEdge) item).marshaller());
                        }
                    });
                }
            };
        }

        @Override
        public String toString() {
            if (cachedToString == null) {
                // Labelled Stickers, so a printed Package shows stickers=Stickers{...} with every
                // edge expanded inside it.
                cachedToString = "Stickers{"
                        + "__typename=" + typename + ", "
                        + "edges=" + edges
                        + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof StickerConnection) {
                StickerConnection that = (StickerConnection) o;
                return this.typename.equals(that.typename) && ((this.edges == null) ? (that.edges == null) : this.edges.equals(that.edges));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                // With no edges the result is (1000003 ^ typename.hashCode()) * 1000003 ^ 0; with
                // an empty list the last term is 1 instead.
                h ^= (edges == null) ? 0 : edges.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public final static class StickerConnectionMapper implements ResponseFieldMapper<StickerConnection> {
            final StickerEdge.StickerEdgeMapper edgeMapper = new StickerEdge.StickerEdgeMapper();

            @Override
            public StickerConnection map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                // Reads one StickerEdge for each element through the shared edge mapper, which
                // calls the node mapper and then the tag mappers for each sticker.
                final List<StickerEdge> edges = reader.readList(fields[1], new ResponseReader.ListReader<StickerEdge>() {
                    @Override
                    public StickerEdge read(ResponseReader.ListItemReader itemReader) {
                        return itemReader.readObject(new ResponseReader.ObjectReader<StickerEdge>() {
                            @Override
                            public StickerEdge read(ResponseReader reader) {
                                return edgeMapper.map(reader);
                            }
                        });
                    }
                });
                return new StickerConnection(__typename, edges);
            }
        }
    }

    /**
     * Mutable holder that collects the one variable through a chained setter and creates the query
     * in build().
     */
    public static final class PackageByIdBuilder {
        private String packageId;

        PackageByIdBuilder() {
        }

        public PackageByIdBuilder packageId(String packageId) {
            // Accepts null without complaint, and a later call replaces any earlier value, so only
            // the value present at build() counts.
            this.packageId = packageId;
            return this;
        }

        public PackageByIdQuery build() {
            // Rejects a missing ID before construction. The constructor repeats the same check, so
            // both paths to a query refuse null.
            Utils.checkNotNull(packageId, "packageId == null");
            return new PackageByIdQuery(packageId);
        }
    }
}
