/*
 * Defines a GraphQL query, run through the Apollo runtime, that searches non-animated stickers
 * with language code "en" by name and returns them one page at a time. A query object holds the
 * operation text, a constant operation id and a Variables object. The runtime writes the variables
 * through Variables.marshaller() and parses the response with the mapper from
 * responseFieldMapper(). Parsing walks down a chain of mappers (Data, Stickers, then PageInfo and
 * StickerEdge, then StickerNode, Tags, TagEdge and TagNode), where each level reads the entries of
 * its own static FIELDS array and builds a value object with final fields. Each value class can
 * also write itself back through a marshaller over the same FIELDS entries, and caches its
 * toString and hashCode after the first call.
 */
package com.zalnomex.featured;

import android.net.Uri;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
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
import com.zalnomex.customtype.CustomScalarType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The response type serves as both the raw data and the wrapped data, since wrapData hands back
 * its argument. The third type parameter is the Variables class below, which carries name, window
 * and cursor.
 */
public final class SearchStickersByNameQuery implements Query<SearchStickersByNameQuery.Data, SearchStickersByNameQuery.Data, SearchStickersByNameQuery.Variables> {
    /**
     * The text gives $window a default of 20 and $cursor a default of null, so leaving either out
     * of the variables lets the server use those values. The stickers arguments language_code "en"
     * and isAnimated false are fixed here and repeated in Data.FIELDS. Each __typename selected
     * here is a value that the nested constructors require to be non-null.
     */
    public static final String OPERATION_DEFINITION = "query SearchStickersByName($name: String!, $window: Int = 20, $cursor: String = null) {\n"
            + "  stickers(query: $name, language_code: \"en\", isAnimated: false, first: $window, after: $cursor) {\n" + "    __typename\n"
            + "    pageInfo {\n" + "      __typename\n" + "      endCursor\n" + "      hasNextPage\n" + "    }\n" + "    edges {\n"
            + "      __typename\n" + "      cursor\n" + "      node {\n" + "        __typename\n" + "        id\n" + "        fileUrl\n"
            + "        tags {\n" + "          __typename\n" + "          edges {\n" + "            __typename\n" + "            node {\n"
            + "              __typename\n" + "              name\n" + "            }\n" + "          }\n" + "        }\n" + "      }\n"
            + "    }\n" + "  }\n" + "}";

    /**
     * The document sent is the operation text alone, with nothing appended to it.
     */
    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

    /**
     * One shared instance serves every query object. The name it returns matches the operation
     * name written in OPERATION_DEFINITION.
     */
    private static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "SearchStickersByName";
        }
    };

    /**
     * Built once in the constructor and returned as the same object by every variables() call, so
     * the variables of a query object do not change after construction.
     */
    private final Variables variables;

    /**
     * name is required, and window and cursor must be passed even when they are not set. Only the
     * defined flag of each decides whether it is sent.
     */
    public SearchStickersByNameQuery( String name, Input<Long> window, Input<String> cursor ) {
        // These checks reject nulls before Variables is built. The Variables constructor reads
        // window.defined and cursor.defined and would otherwise fail there, without these
        // messages.
        Utils.checkNotNull( name, "name == null" );

        Utils.checkNotNull( window, "window == null" );

        Utils.checkNotNull( cursor, "cursor == null" );

        variables = new Variables( name, window, cursor );
    }

    @Override
    public String operationId() {
        // Returns the same constant identifier for every instance, whatever the variables hold.
        return "e0cf17cacc76de0c29589b5f3a0762ebe8171cf388d2764231f10837125da9aa";
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public Data wrapData(Data rawData) {
        // Identity mapping: the raw Data already is the value handed to callers.
        return rawData;
    }

    @Override
    public Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        // A fresh DataMapper is created per call. It builds its chain of child mappers once and
        // reuses them for every nested object it reads.
        return new SearchStickersByNameQuery.Data.DataMapper();
    }

    /**
     * Entry point for building a query with named setters instead of passing Input wrappers to the
     * constructor.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Collects the arguments for the constructor. Nothing in Builder changes window, so every
     * query it builds leaves window absent and the query text's default page size of 20 applies.
     */
    public static final class Builder {
        private String name;

        /**
         * Absent means defined is false, so the variable is left out of both valueMap and the
         * marshalled output.
         */
        private Input<Long> window = Input.absent();

        private Input<String> cursor = Input.absent();

        Builder() {
        }

        /**
         * Stored without a check here; a missing name is caught only when build() runs.
         */
        public Builder setName( String name ) {
            this.name = name;
            return this;
        }

        /**
         * Input.fromNullable marks the input as defined even for a null argument. Example:
         * setCursor(null) puts "cursor" with a null value into the variables, while never calling
         * setCursor leaves the key out entirely.
         */
        public Builder setCursor( String cursor ) {
            this.cursor = Input.fromNullable( cursor );
            return this;
        }

        public SearchStickersByNameQuery build() {
            // Example: builder().build() without a setName call throws here, before any query
            // object exists.
            Utils.checkNotNull( name, "name == null" );
            return new SearchStickersByNameQuery( name, window, cursor );
        }
    }

    /**
     * Holds the three inputs twice: as fields read by marshaller(), and as the ordered map
     * returned by valueMap().
     */
    public static final class Variables extends Operation.Variables {

        /**
         * Marked transient, so Java serialization skips the map. It is filled only by the
         * constructor.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        private final String name;

        private final Input<Long> window;

        private final Input<String> cursor;

        Variables( String name, Input<Long> window, Input<String> cursor ) {
            this.name = name;

            this.window = window;

            this.cursor = cursor;

            // Optional inputs are only included when they were set
            this.valueMap.put( "name", name );
            // The name entry is always put first. window and cursor are added only when their defined
            // flag is true, so a missing variable falls back to the query's default. The
            // LinkedHashMap keeps the order name, window, cursor.
            if ( window.defined ) {
                // A defined input may still hold null, in which case the key is present with a
                // null value.
                this.valueMap.put( "window", window.value );
            }
            if ( cursor.defined ) {
                this.valueMap.put( "cursor", cursor.value );
            }

        }

        @Override
        public Map<String, Object> valueMap() {
            // Callers get a read-only view, so they cannot add or drop variables behind the writer
            // in marshaller().
            return Collections.unmodifiableMap( valueMap );
        }

        /**
         * Returns a new marshaller on each call. It reads the final fields when marshal runs, so
         * repeated calls write the same variables.
         */
        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Keep these writes in step with valueMap in the constructor: same keys, same
                    // order, same defined conditions. Otherwise the serialized variables and the map
                    // returned by valueMap() would disagree.
                    writer.writeString( "name", name );

                    if ( window.defined ) {
                        // window is declared Int in the query text but is held and written as a
                        // Long.
                        writer.writeLong( "window", window.value );
                    }

                    if ( cursor.defined ) {
                        writer.writeString( "cursor", cursor.value );
                    }

                }
            };
        }
    }

    /**
     * Root of the parsed response. It holds the one top-level stickers field, which may be null
     * because FIELDS[0] is flagged optional.
     */
    public static class Data implements Operation.Data {
        // Arguments of the stickers field; variables are referenced by name
        static final ResponseField[] FIELDS = { ResponseField.forObject( "stickers", "stickers", new UnmodifiableMapBuilder<String, Object>( 5 )
                .put( "language_code", "en" )
                .put( "query", new UnmodifiableMapBuilder<String, Object>( 2 ).put( "kind", "Variable" ).put( "variableName", "name" ).build() )
                .put( "after", new UnmodifiableMapBuilder<String, Object>( 2 ).put( "kind", "Variable" ).put( "variableName", "cursor" ).build() )
                .put( "isAnimated", "false" )
                .put( "first", new UnmodifiableMapBuilder<String, Object>( 2 ).put( "kind", "Variable" ).put( "variableName", "window" ).build() )
                .build(), true, Collections.emptyList() ) };

        /**
         * Null when the response has no stickers object; the marshaller, equals and hashCode all
         * handle that case.
         */
        final Stickers stickers;

        private volatile String cachedToString;

        /**
         * The cache fields are volatile so that a value computed on one thread is visible on
         * others. Two threads racing may both compute it, but the fields it is built from are
         * final, so both get the same result.
         */
        private volatile int cachedHashCode;

        /**
         * A separate flag is needed because 0 is a valid hash. Without it, a hash that happens to
         * be 0 would be recomputed on every call.
         */
        private volatile boolean hashCodeComputed;

        public Data( Stickers stickers ) {
            this.stickers = stickers;
        }

        public Stickers getStickers() {
            return this.stickers;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null stickers value is written as a null object rather than calling a
                    // marshaller on it.
                    writer.writeObject( FIELDS[0], stickers != null ? stickers.marshaller() : null );
                }
            };
        }

        @Override
        public String toString() {
            if ( cachedToString == null ) {
                // Built once from the nested Stickers text, which is itself cached, so later calls
                // return the same string.
                cachedToString = "Data{" + "stickers=" + stickers + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals( Object o ) {
            if ( o == this ) {
                return true;
            }
            if ( o instanceof Data ) {
                Data that = (Data)o;
                return ( (this.stickers == null) ? (that.stickers == null) : this.stickers.equals( that.stickers ) );
            }
            return false;
        }

        @Override
        public int hashCode() {
            if ( !hashCodeComputed ) {
                int h = 1;

                // Every class here hashes the same way: start at 1, then for each field multiply
                // by 1000003 and XOR in that field's hash. Example with null stickers: 1 * 1000003
                // = 1000003, and XOR with 0 leaves 1000003.
                h *= 1000003;
                h ^= ( stickers == null ) ? 0 : stickers.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        /**
         * One StickersMapper per DataMapper is shared by every map call, and it carries the
         * mappers for each deeper level.
         */
        public static final class DataMapper implements ResponseFieldMapper<Data> {
            final Stickers.StickersMapper stickersMapper = new Stickers.StickersMapper();

            @Override
            public Data map( ResponseReader reader ) {
                // The nested ObjectReader hands the stickers object's own reader to
                // stickersMapper, so each level reads only its own FIELDS.
                final Stickers stickers = reader.readObject( FIELDS[0], new ResponseReader.ObjectReader<Stickers>() {
                    @Override
                    public Stickers read( ResponseReader reader ) {
                        return stickersMapper.map( reader );
                    }
                } );

                return new Data( stickers );
            }
        }
    }

    /**
     * One page of results: the type name, the paging state and the list of sticker edges in the
     * order the response gives them.
     */
    public static class Stickers {
        /**
         * Entries are addressed by index elsewhere in this class: 0 is the type name, 1 is
         * pageInfo (non-optional) and 2 is edges (optional).
         */
        static final ResponseField[] FIELDS = { ResponseField.forString( "__typename", "__typename", null, false, Collections.emptyList() ),
                ResponseField.forObject( "pageInfo", "pageInfo", null, false, Collections.emptyList() ),
                ResponseField.forList( "edges", "edges", null, true, Collections.emptyList() ) };

        final String typename;

        final PageInfo pageInfo;

        final List<StickerEdge> edges;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public Stickers( String typename, PageInfo pageInfo, List<StickerEdge> edges ) {
            // typename and pageInfo are required, matching FIELDS[0] and FIELDS[1] being
            // non-optional. A parsed page without either fails here.
            this.typename = Utils.checkNotNull( typename, "__typename == null" );

            this.pageInfo = Utils.checkNotNull( pageInfo, "pageInfo == null" );

            // edges may be null. It is stored as passed, without a copy.
            this.edges = edges;

        }

        public PageInfo getPageInfo() {
            return this.pageInfo;
        }

        public List<StickerEdge> getEdges() {
            return this.edges;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString( FIELDS[0], typename );

                    writer.writeObject( FIELDS[1], pageInfo.marshaller() );

                    // Each element is cast to StickerEdge and written with its own marshaller, so
                    // the list may hold only StickerEdge objects.
                    writer.writeList( FIELDS[2], edges, new ResponseWriter.ListWriter() {
                        @Override
                        public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
                            listItemWriter.writeObject( ( (StickerEdge)value ).marshaller() );
                        }
                    } );

                }
            };
        }

        @Override
        public String toString() {
            if ( cachedToString == null ) {
                cachedToString = "Stickers{" + "__typename=" + typename + ", " + "pageInfo=" + pageInfo + ", " + "edges=" + edges + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals( Object o ) {
            if ( o == this ) {
                return true;
            }
            if ( o instanceof Stickers ) {
                Stickers that = (Stickers)o;
                // List.equals compares edges element by element in order, so the same edges in a
                // different order are not equal.
                return ( ( this.typename.equals( that.typename ) ) && ( this.pageInfo.equals( that.pageInfo ) ) && ( this.edges == null
                        ? that.edges == null
                        : this.edges.equals( that.edges ) ) );
            }
            return false;
        }

        @Override
        public int hashCode() {
            if ( !hashCodeComputed ) {
                int h = 1;

                // Multiplying before each XOR makes the field order matter: the same field hashes
                // in swapped positions give a different result.
                h *= 1000003;
                h ^= typename.hashCode();

                h *= 1000003;
                h ^= pageInfo.hashCode();

                h *= 1000003;
                h ^= ( edges == null ) ? 0 : edges.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        /**
         * Reads one Stickers object using the child mappers held in its fields, which are created
         * once per StickersMapper.
         */
        public static final class StickersMapper implements ResponseFieldMapper<Stickers> {
            final PageInfo.PageInfoMapper pageInfoMapper = new PageInfo.PageInfoMapper();

            final StickerEdge.StickerEdgeMapper edgeMapper = new StickerEdge.StickerEdgeMapper();

            @Override
            public Stickers map( ResponseReader reader ) {
                final String typename = reader.readString( FIELDS[0] );
                final PageInfo pageInfo = reader.readObject( FIELDS[1], new ResponseReader.ObjectReader<PageInfo>() {
                    @Override
                    public PageInfo read( ResponseReader reader ) {
                        return pageInfoMapper.map( reader );
                    }
                } );
                // For each list item, the ListReader reads it as an object and passes that
                // object's reader to edgeMapper, producing one StickerEdge per item.
                final List<StickerEdge> edges = reader.readList( FIELDS[2], new ResponseReader.ListReader<StickerEdge>() {
                    @Override
                    public StickerEdge read( ResponseReader.ListItemReader listItemReader ) {
                        return listItemReader.readObject( new ResponseReader.ObjectReader<StickerEdge>() {
                            @Override
                            public StickerEdge read( ResponseReader reader ) {
                                return edgeMapper.map( reader );
                            }
                        } );
                    }
                } );

                return new Stickers( typename, pageInfo, edges );
            }
        }
    }

    /**
     * Paging state returned with each page. The query text feeds $cursor into the after argument,
     * so the endCursor from one page is the value to pass as cursor for the next request.
     */
    public static class PageInfo {
        static final ResponseField[] FIELDS = { ResponseField.forString( "__typename", "__typename", null, false, Collections.emptyList() ),
                ResponseField.forString( "endCursor", "endCursor", null, true, Collections.emptyList() ),
                ResponseField.forBoolean( "hasNextPage", "hasNextPage", null, false, Collections.emptyList() ) };

        final String typename;

        final String endCursor;

        final boolean hasNextPage;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public PageInfo( String typename, String endCursor, boolean hasNextPage ) {
            this.typename = Utils.checkNotNull( typename, "__typename == null" );

            // endCursor is optional in FIELDS[1] and is not checked, so it may be null.
            this.endCursor = endCursor;

            this.hasNextPage = hasNextPage;

        }

        public String getEndCursor() {
            return this.endCursor;
        }

        public boolean getHasNextPage() {
            return this.hasNextPage;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString( FIELDS[0], typename );

                    writer.writeString( FIELDS[1], endCursor );

                    // hasNextPage is a primitive, so it is always written with a concrete true or
                    // false.
                    writer.writeBoolean( FIELDS[2], hasNextPage );

                }
            };
        }

        @Override
        public String toString() {
            if ( cachedToString == null ) {
                cachedToString = "PageInfo{" + "__typename=" + typename + ", " + "endCursor=" + endCursor + ", " + "hasNextPage="
                        + hasNextPage + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals( Object o ) {
            if ( o == this ) {
                return true;
            }
            if ( o instanceof PageInfo ) {
                PageInfo that = (PageInfo)o;
                return ( ( this.typename.equals( that.typename ) ) && ( this.endCursor == null ? that.endCursor == null
                        : this.endCursor.equals( that.endCursor ) ) && ( this.hasNextPage == that.hasNextPage ) );
            }
            return false;
        }

        @Override
        public int hashCode() {
            if ( !hashCodeComputed ) {
                int h = 1;

                h *= 1000003;
                h ^= typename.hashCode();

                h *= 1000003;
                h ^= ( endCursor == null ) ? 0 : endCursor.hashCode();

                h *= 1000003;
                // Boolean.hashCode is 1231 for true and 1237 for false, so the flag always changes
                // the hash.
                h ^= Boolean.valueOf( hasNextPage ).hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class PageInfoMapper implements ResponseFieldMapper<PageInfo> {
            @Override
            public PageInfo map( ResponseReader reader ) {
                final String typename = reader.readString( FIELDS[0] );
                final String endCursor = reader.readString( FIELDS[1] );
                // hasNextPage is non-optional in FIELDS[2] and is stored as a primitive boolean.
                final boolean hasNextPage = reader.readBoolean( FIELDS[2] );

                return new PageInfo( typename, endCursor, hasNextPage );
            }
        }
    }

    /**
     * One result entry: its paging cursor, which is required, and the sticker node, which may be
     * null.
     */
    public static class StickerEdge {
        static final ResponseField[] FIELDS = { ResponseField.forString( "__typename", "__typename", null, false, Collections.emptyList() ),
                ResponseField.forString( "cursor", "cursor", null, false, Collections.emptyList() ),
                ResponseField.forObject( "node", "node", null, true, Collections.emptyList() ) };

        final String typename;

        final String cursor;

        final StickerNode node;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public StickerEdge( String typename, String cursor, StickerNode node ) {
            this.typename = Utils.checkNotNull( typename, "__typename == null" );

            // A null cursor from the response throws here, matching FIELDS[1] being non-optional.
            this.cursor = Utils.checkNotNull( cursor, "cursor == null" );

            this.node = node;

        }

        public StickerNode getNode() {
            return this.node;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString( FIELDS[0], typename );

                    writer.writeString( FIELDS[1], cursor );

                    // A null node is written as a null object instead of calling a marshaller on
                    // it.
                    writer.writeObject( FIELDS[2], node != null ? node.marshaller() : null );

                }
            };
        }

        @Override
        public String toString() {
            if ( cachedToString == null ) {
                cachedToString = "Edge{" + "__typename=" + typename + ", " + "cursor=" + cursor + ", " + "node=" + node + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals( Object o ) {
            if ( o == this ) {
                return true;
            }
            if ( o instanceof StickerEdge ) {
                StickerEdge that = (StickerEdge)o;
                // cursor is compared directly because the constructor rejects null, while node
                // needs a null-aware comparison.
                return ( ( this.typename.equals( that.typename ) ) && ( this.cursor.equals( that.cursor ) && ( this.node == null
                        ? that.node == null
                        : this.node.equals( that.node ) ) ) );
            }
            return false;
        }

        @Override
        public int hashCode() {
            if ( !hashCodeComputed ) {
                int h = 1;

                h *= 1000003;
                h ^= typename.hashCode();

                h *= 1000003;
                h ^= cursor.hashCode();

                h *= 1000003;
                h ^= ( node == null ) ? 0 : node.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        /**
         * Mapper for one edge. nodeMapper is created once and reused for every edge this instance
         * reads.
         */
        public static final class StickerEdgeMapper implements ResponseFieldMapper<StickerEdge> {
            final StickerNode.StickerNodeMapper nodeMapper = new StickerNode.StickerNodeMapper();

            @Override
            public StickerEdge map( ResponseReader reader ) {
                final String typename = reader.readString( FIELDS[0] );
                final String cursor = reader.readString( FIELDS[1] );
                final StickerNode node = reader.readObject( FIELDS[2], new ResponseReader.ObjectReader<StickerNode>() {
                    @Override
                    public StickerNode read( ResponseReader reader ) {
                        return nodeMapper.map( reader );
                    }
                } );

                return new StickerEdge( typename, cursor, node );
            }
        }
    }

    /**
     * A single sticker with its id, file address and tags. The constructor requires all four of
     * its fields to be non-null.
     */
    public static class StickerNode {
        /**
         * The ID and URI entries carry CustomScalarType, and their reads and writes cast them to
         * CustomTypeField. Keep the positions of FIELDS[1] and FIELDS[2].
         */
        static final ResponseField[] FIELDS = {
                ResponseField.forString( "__typename", "__typename", null, false, Collections.emptyList() ),
                ResponseField.forCustomType( "id", "id", null, false, CustomScalarType.ID, Collections.emptyList() ),
                ResponseField.forCustomType( "fileUrl", "fileUrl", null, false, CustomScalarType.URI, Collections.emptyList() ),
                ResponseField.forObject( "tags", "tags", null, false, Collections.emptyList() ) };

        final String typename;

        /**
         * Read through the ID custom scalar and cast to String in the mapper, so that scalar must
         * yield a String or the cast throws ClassCastException.
         */
        final String id;

        /**
         * Read through the URI custom scalar and cast to android.net.Uri in the mapper, so that
         * scalar must yield a Uri.
         */
        final Uri fileUrl;

        final Tags tags;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public StickerNode( String typename, String id, Uri fileUrl, Tags tags ) {
            this.typename = Utils.checkNotNull( typename, "__typename == null" );

            this.id = Utils.checkNotNull( id, "id == null" );

            this.fileUrl = Utils.checkNotNull( fileUrl, "fileUrl == null" );

            // All four checks match the non-optional FIELDS entries, so one missing value in the
            // response fails the whole node.
            this.tags = Utils.checkNotNull( tags, "tags == null" );

        }

        public String getId() {
            return this.id;

        }

        public Uri getFileUrl() {
            return this.fileUrl;

        }

        public Tags getTags() {
            return this.tags;

        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString( FIELDS[0], typename );

                    // id and fileUrl are custom scalar fields
                    writer.writeCustom( (ResponseField.CustomTypeField) FIELDS[1], (Object)id );

                    // fileUrl is written through the same custom field it was read from, as the
                    // Uri object it holds.
                    writer.writeCustom( (ResponseField.CustomTypeField) FIELDS[2], fileUrl );

                    // tags is never null after construction, so its marshaller is called directly,
                    // without the null test used for optional objects.
                    writer.writeObject( FIELDS[3], tags.marshaller() );

                }
            };
        }

        @Override
        public String toString() {
            if ( cachedToString == null ) {
                cachedToString = "Node{" + "__typename=" + typename + ", " + "id=" + id + ", " + "fileUrl=" + fileUrl + ", " + "tags="
                        + tags + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals( Object o ) {
            if ( o == this ) {
                return true;
            }
            if ( o instanceof StickerNode ) {
                StickerNode that = (StickerNode)o;
                // Every field is non-null after construction, so each one is compared with a plain
                // equals call.
                return ( ( this.typename.equals( that.typename ) ) && ( this.id.equals( that.id ) && ( this.fileUrl.equals( that.fileUrl ) ) && ( this.tags.equals( that.tags ) ) ) );
            }
            return false;
        }

        @Override
        public int hashCode() {
            if ( !hashCodeComputed ) {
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

        public static final class StickerNodeMapper implements ResponseFieldMapper<StickerNode> {
            final Tags.TagsMapper tagsMapper = new Tags.TagsMapper();

            @Override
            public StickerNode map( ResponseReader reader ) {
                final String typename = reader.readString( FIELDS[0] );
                // The cast to CustomTypeField works only because FIELDS[1] was created with
                // forCustomType. The returned value is then cast to String.
                final String id = (String)reader.readCustomType( (ResponseField.CustomTypeField) FIELDS[1] );
                // Same pattern for fileUrl: the value read through the URI scalar is cast to Uri.
                final Uri fileUrl = (Uri)reader.readCustomType( (ResponseField.CustomTypeField) FIELDS[2] );
                final Tags tags = reader.readObject( FIELDS[3], new ResponseReader.ObjectReader<Tags>() {
                    @Override
                    public Tags read( ResponseReader reader ) {
                        return tagsMapper.map( reader );
                    }
                } );

                return new StickerNode( typename, id, fileUrl, tags );
            }
        }
    }

    /**
     * Tag list of a sticker: a required type name and an optional list of tag edges.
     */
    public static class Tags {
        static final ResponseField[] FIELDS = { ResponseField.forString( "__typename", "__typename", null, false, Collections.emptyList() ),
                ResponseField.forList( "edges", "edges", null, true, Collections.emptyList() ) };

        final String typename;

        final List<TagEdge> edges;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public Tags( String typename, List<TagEdge> edges ) {
            this.typename = Utils.checkNotNull( typename, "__typename == null" );

            // edges is stored as passed. null is allowed because FIELDS[1] is optional.
            this.edges = edges;

        }

        public List<TagEdge> getEdges() {
            return this.edges;

        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString( FIELDS[0], typename );

                    writer.writeList( FIELDS[1], edges, new ResponseWriter.ListWriter() {
                        @Override
                        public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
                            // Each element must be a TagEdge; it is cast and written with its own
                            // marshaller.
                            listItemWriter.writeObject( ( (TagEdge)value ).marshaller() );
                        }
                    } );

                }
            };
        }

        @Override
        public String toString() {
            if ( cachedToString == null ) {
                cachedToString = "Tags{" + "__typename=" + typename + ", " + "edges=" + edges + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals( Object o ) {
            if ( o == this ) {
                return true;
            }
            if ( o instanceof Tags ) {
                Tags that = (Tags)o;
                return ( ( this.typename.equals( that.typename ) ) && ( this.edges == null
                        ? that.edges == null
                        : this.edges.equals( that.edges ) ) );
            }
            return false;
        }

        @Override
        public int hashCode() {
            if ( !hashCodeComputed ) {
                int h = 1;

                h *= 1000003;
                h ^= typename.hashCode();

                h *= 1000003;
                h ^= ( edges == null ) ? 0 : edges.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class TagsMapper implements ResponseFieldMapper<Tags> {
            final TagEdge.TagEdgeMapper edgeMapper = new TagEdge.TagEdgeMapper();

            @Override
            public Tags map( ResponseReader reader ) {
                final String typename = reader.readString( FIELDS[0] );
                // Each list item is read as an object and mapped to one TagEdge, keeping the order
                // of the response.
                final List<TagEdge> edges = reader.readList( FIELDS[1], new ResponseReader.ListReader<TagEdge>() {
                    @Override
                    public TagEdge read( ResponseReader.ListItemReader listItemReader ) {
                        return listItemReader.readObject( new ResponseReader.ObjectReader<TagEdge>() {
                            @Override
                            public TagEdge read( ResponseReader reader ) {
                                return edgeMapper.map( reader );
                            }
                        } );
                    }
                } );

                return new Tags( typename, edges );
            }
        }
    }

    /**
     * Wrapper around a single tag. Its node is optional and may be null.
     */
    public static class TagEdge {
        static final ResponseField[] FIELDS = { ResponseField.forString( "__typename", "__typename", null, false, Collections.emptyList() ),
                ResponseField.forObject( "node", "node", null, true, Collections.emptyList() ) };

        final String typename;

        final TagNode node;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public TagEdge( String typename, TagNode node ) {
            this.typename = Utils.checkNotNull( typename, "__typename == null" );

            this.node = node;

        }

        public TagNode getNode() {
            return this.node;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString( FIELDS[0], typename );

                    // A null node is written as a null object instead of calling a marshaller on
                    // it.
                    writer.writeObject( FIELDS[1], node != null ? node.marshaller() : null );

                }
            };
        }

        @Override
        public String toString() {
            if ( cachedToString == null ) {
                cachedToString = "Edge1{" + "__typename=" + typename + ", " + "node=" + node + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals( Object o ) {
            if ( o == this ) {
                return true;
            }
            if ( o instanceof TagEdge ) {
                TagEdge that = (TagEdge)o;
                // Equal when the type names match and both nodes are either null or equal.
                return ( ( this.typename.equals( that.typename ) ) && ( this.node == null ? that.node == null
                        : this.node.equals( that.node ) ) );
            }
            return false;
        }

        @Override
        public int hashCode() {
            if ( !hashCodeComputed ) {
                int h = 1;

                h *= 1000003;
                h ^= typename.hashCode();

                h *= 1000003;
                h ^= ( node == null ) ? 0 : node.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class TagEdgeMapper implements ResponseFieldMapper<TagEdge> {
            final TagNode.TagNodeMapper nodeMapper = new TagNode.TagNodeMapper();

            @Override
            public TagEdge map( ResponseReader reader ) {
                final String typename = reader.readString( FIELDS[0] );
                final TagNode node = reader.readObject( FIELDS[1], new ResponseReader.ObjectReader<TagNode>() {
                    @Override
                    public TagNode read( ResponseReader reader ) {
                        return nodeMapper.map( reader );
                    }
                } );

                return new TagEdge( typename, node );
            }
        }
    }

    /**
     * A single tag, holding its name, which FIELDS[1] marks as optional.
     */
    public static class TagNode {
        static final ResponseField[] FIELDS = { ResponseField.forString( "__typename", "__typename", null, false, Collections.emptyList() ),
                ResponseField.forString( "name", "name", null, true, Collections.emptyList() ) };

        final String typename;

        final String name;

        private volatile String cachedToString;

        private volatile int cachedHashCode;

        private volatile boolean hashCodeComputed;

        public TagNode( String typename, String name ) {
            this.typename = Utils.checkNotNull( typename, "__typename == null" );

            // name is not checked, so a tag without a name is kept with a null name.
            this.name = name;

        }

        public String getName() {
            return this.name;

        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString( FIELDS[0], typename );

                    writer.writeString( FIELDS[1], name );

                }
            };
        }

        @Override
        public String toString() {
            if ( cachedToString == null ) {
                cachedToString = "Node1{" + "__typename=" + typename + ", " + "name=" + name + "}";
            }
            return cachedToString;
        }

        @Override
        public boolean equals( Object o ) {
            if ( o == this ) {
                return true;
            }
            if ( o instanceof TagNode ) {
                TagNode that = (TagNode)o;
                return ( ( this.typename.equals( that.typename ) ) && ( this.name == null
                        ? that.name == null
                        : this.name.equals( that.name ) ) );
            }
            return false;
        }

        @Override
        public int hashCode() {
            if ( !hashCodeComputed ) {
                int h = 1;

                h *= 1000003;
                h ^= typename.hashCode();

                h *= 1000003;
                // A null name XORs in 0, leaving the multiplied value from the typename step
                // unchanged.
                h ^= ( name == null ) ? 0 : name.hashCode();
                cachedHashCode = h;
                hashCodeComputed = true;
            }
            return cachedHashCode;
        }

        public static final class TagNodeMapper implements ResponseFieldMapper<TagNode> {
            @Override
            public TagNode map( ResponseReader reader ) {
                final String typename = reader.readString( FIELDS[0] );
                // name may come back null, which the TagNode constructor accepts.
                final String name = reader.readString( FIELDS[1] );

                return new TagNode( typename, name );
            }
        }
    }
}
