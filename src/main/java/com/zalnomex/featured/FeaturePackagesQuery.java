/*
 * Defines one fixed GraphQL query with no arguments, and turns its nested response into a tree of
 * eleven value classes with final fields, then back again. A caller gets an instance through
 * builder(). The query is described by name(), queryDocument() and the empty variables(). The
 * mapper from responseFieldMapper() walks the response from the top down: each mapper reads its
 * own scalars through its class's fields array and hands each nested object or list item to the
 * child mapper it holds, ending at TagNodeMapper. Each value class also has a marshaller() that
 * writes the same entries in the same index order, and each caches its toString and hashCode in
 * volatile fields on first use.
 */
package com.zalnomex.featured;

import android.net.Uri;

import com.apollographql.apollo.api.internal.Utils;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.zalnomex.customtype.CustomScalarType;

import java.util.Collections;
import java.util.List;

/**
 * Fixed query with no variables. Each nested static class mirrors one selection level of the query
 * text in queryDocument(), from Data down to TagNode, and responseFieldMapper() builds the mapper
 * that reads a response into that tree.
 */
public final class FeaturePackagesQuery implements Query<FeaturePackagesQuery.Data, FeaturePackagesQuery.Data, Operation.Variables> {
    /**
     * This name must stay equal to the operation name in the query text returned by
     * queryDocument(), "FeaturePackages". Rename both together.
     */
    private static final OperationName OPERATION_NAME = new OperationName() {
        public String name() {
            return "FeaturePackages";
        }
    };
    /**
     * The query text declares no arguments, so every instance returns this same variables value
     * from variables(). That is also why Builder takes no input.
     */
    private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

    /**
     * Holds no state, so build() can be called any number of times and gives equivalent queries.
     */
    public static final class Builder {
        Builder() {
        }

        /**
         * Each call returns a new object. FeaturePackagesQuery does not override equals, so two
         * built queries are distinct by identity even though their name, text and variables are
         * identical.
         */
        public FeaturePackagesQuery build() {
            return new FeaturePackagesQuery();
        }
    }

    /**
     * Root of the response tree. Its only field, featured, is declared optional, so the
     * constructor, marshaller, equals and hashCode all accept a null featured.
     */
    public static class Data implements Operation.Data {
        /**
         * Single entry for the top-level featured selection. The fourth argument, true, marks it
         * optional. DataMapper reads it at index 0 and the marshaller writes it at the same index.
         */
        static final ResponseField[] fields = new ResponseField[]{ResponseField.forObject("featured", "featured", null, true, Collections.emptyList())};
        /**
         * $hashCode$Mutable is set to true only after $hashCode has been stored. Because both are
         * volatile, a thread that sees the flag as true also sees the stored hash. Two threads
         * racing on the first call both compute the same value, so the race only repeats work. The
         * same pair appears in every value class here.
         */
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        /**
         * Stays null until the first toString() call, and the built string is reused after that.
         * If two threads race on first use, each builds the same text.
         */
        private volatile String $toString;
        final Featured featured;

        /**
         * Entry point of the read path. Constructing it creates a FeaturedMapper, which builds its
         * own child mapper, and so on, so one DataMapper owns the whole chain of eleven mappers
         * down to TagNodeMapper.
         */
        public static final class DataMapper implements ResponseFieldMapper<Data> {
            final Featured.FeaturedMapper featuredMapper = new Featured.FeaturedMapper();

            /**
             * Meets the ResponseFieldMapper contract by delegating to read. Every mapper in this
             * query uses the same map-to-read delegation.
             */
            public Data map(ResponseReader reader) {
                return read(reader);
            }

            public Data read(ResponseReader reader) {
                // readObject takes the featured entry and a callback. The callback receives the
                // reader positioned on the featured object and passes it to featuredMapper, so the
                // whole subtree is parsed before the Data constructor runs.
                return new Data(reader.readObject(Data.fields[0], new ResponseReader.ObjectReader<Featured>() {
                    public Featured read(ResponseReader reader) {
                        return DataMapper.this.featuredMapper.read(reader);
                    }
                }));
            }
        }

        /**
         * No null check here, unlike the required typename in the nested classes, because featured
         * is optional.
         */
        public Data(Featured featured) {
            this.featured = featured;
        }

        public Featured getFeatured() {
            return this.featured;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    // A null featured is written as a null object instead of calling marshaller()
                    // on it, which matches the optional flag at fields[0].
                    writer.writeObject(Data.fields[0], Data.this.featured != null ? Data.this.featured.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // With featured null this produces Data{featured=null}. Otherwise the
                // concatenation calls featured.toString(), so the first call builds and caches the
                // text of the whole subtree.
                this.$toString = "Data{featured=" + this.featured + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean equal = true;
            if (o == this) {
                return true;
            }
            if (o instanceof Data) {
                Data data = (Data) o;
                // Null-safe comparison: two Data objects whose featured are both null are equal,
                // and a null on only one side gives false.
                if (this.featured != null) {
                    equal = this.featured.equals(data.featured);
                } else if (data.featured != null) {
                    equal = false;
                }
                return equal;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // The seed 1000003 is XOR-ed with the child hash. For featured null the result is
                // 0 ^ 1000003 = 1000003. Only featured is used, the same field equals compares, so
                // equal Data objects give equal hashes.
                this.$hashCode = ((this.featured == null ? 0 : this.featured.hashCode()) ^ 1000003);
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    /**
     * The featured selection: a required typename and an optional list of edges. Its shape matches
     * Packages and Tags further down.
     */
    public static class Featured {
        /**
         * Index 0 is the required __typename string and index 1 is the optional edges list. The
         * mapper, the constructor argument order and the marshaller all depend on this index
         * order.
         */
        static final ResponseField[] fields = new ResponseField[]{ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forList("edges", "edges", null, true, Collections.emptyList())};
        final List<FeaturedEdge> edges;
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final String typename;

        public static final class FeaturedMapper implements ResponseFieldMapper<Featured> {
            final FeaturedEdge.FeaturedEdgeMapper edgeMapper = new FeaturedEdge.FeaturedEdgeMapper();

            public Featured map(ResponseReader reader) {
                return read(reader);
            }

            public Featured read(ResponseReader reader) {
                // readList calls the ListReader once per element. Each element is read as an
                // object and passed to the shared edgeMapper, so one FeaturedEdgeMapper parses
                // every edge in the list.
                return new Featured(reader.readString(Featured.fields[0]), reader.readList(Featured.fields[1], new ResponseReader.ListReader<FeaturedEdge>() {
                    public FeaturedEdge read(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.readObject(new ResponseReader.ObjectReader<FeaturedEdge>() {
                            public FeaturedEdge read(ResponseReader reader) {
                                return FeaturedMapper.this.edgeMapper.read(reader);
                            }
                        });
                    }
                }));
            }
        }

        public Featured(String typename, List<FeaturedEdge> edges) {
            // checkNotNull rejects a null __typename with the message shown, so a response without
            // it fails during mapping instead of producing a Featured. edges is stored as given,
            // including null.
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.edges = edges;
        }

        public List<FeaturedEdge> getEdges() {
            return this.edges;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(Featured.fields[0], Featured.this.typename);
                    // writeList receives the stored list as it is. The ListWriter casts each item
                    // to FeaturedEdge and writes it through that edge's own marshaller, so every
                    // element must be a FeaturedEdge.
                    writer.writeList(Featured.fields[1], Featured.this.edges, new ResponseWriter.ListWriter() {
                        public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
                            listItemWriter.writeObject(((FeaturedEdge) item).marshaller());
                        }
                    });
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // List.toString renders the edges part by calling toString on each edge, which in
                // turn fills each edge's own cache.
                this.$toString = "Featured{__typename=" + this.typename + ", edges=" + this.edges + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean equal = true;
            if (o == this) {
                return true;
            }
            if (o instanceof Featured) {
                Featured that = (Featured) o;
                // A different typename returns false at once. Only when typename matches are the
                // edges compared, null-safely. List.equals compares element by element in order,
                // so the same edges in a different order are not equal.
                if (this.typename.equals(that.typename)) {
                    if (this.edges != null) {
                        equal = this.edges.equals(that.edges);
                    } else if (that.edges != null) {
                        equal = false;
                    }
                    return equal;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // Example: typename "A" has hashCode 65, and 65 ^ 1000003 = 999938. That value is
                // multiplied by 1000003, with int overflow wrapping, and then XOR-ed with 0 if
                // edges is null or with the list hash otherwise.
                this.$hashCode = (((this.typename.hashCode() ^ 1000003) * 1000003) ^ (this.edges == null ? 0 : this.edges.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    /**
     * One item of featured.edges. It wraps an optional node, which is parsed as a FeaturedPackage.
     */
    public static class FeaturedEdge {
        static final ResponseField[] fields = new ResponseField[]{ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forObject("node", "node", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final FeaturedPackage node;
        final String typename;

        public static final class FeaturedEdgeMapper implements ResponseFieldMapper<FeaturedEdge> {
            final FeaturedPackage.FeaturedPackageMapper nodeMapper = new FeaturedPackage.FeaturedPackageMapper();

            public FeaturedEdge map(ResponseReader reader) {
                return read(reader);
            }

            public FeaturedEdge read(ResponseReader reader) {
                // The node callback runs the shared nodeMapper, a FeaturedPackageMapper, on the
                // nested reader for this edge's node object.
                return new FeaturedEdge(reader.readString(FeaturedEdge.fields[0]), reader.readObject(FeaturedEdge.fields[1], new ResponseReader.ObjectReader<FeaturedPackage>() {
                    public FeaturedPackage read(ResponseReader reader) {
                        return FeaturedEdgeMapper.this.nodeMapper.read(reader);
                    }
                }));
            }
        }

        public FeaturedEdge(String typename, FeaturedPackage node) {
            // typename is required. node may be null because fields[1] marks it optional.
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.node = node;
        }

        public FeaturedPackage getNode() {
            return this.node;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(FeaturedEdge.fields[0], FeaturedEdge.this.typename);
                    // Same null guard as in Data: a null node is written as null rather than
                    // dereferenced.
                    writer.writeObject(FeaturedEdge.fields[1], FeaturedEdge.this.node != null ? FeaturedEdge.this.node.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // The printed label is Edge, not the class name, so logs show Edge{...} for a
                // FeaturedEdge.
                this.$toString = "Edge{__typename=" + this.typename + ", node=" + this.node + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean equal = true;
            if (o == this) {
                return true;
            }
            if (o instanceof FeaturedEdge) {
                FeaturedEdge that = (FeaturedEdge) o;
                // Compares typename first, then node null-safely. A node that is null on both
                // sides counts as equal.
                if (this.typename.equals(that.typename)) {
                    if (this.node != null) {
                        equal = this.node.equals(that.node);
                    } else if (that.node != null) {
                        equal = false;
                    }
                    return equal;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // Same two-step scheme as Featured.hashCode, with node in place of edges.
                this.$hashCode = (((this.typename.hashCode() ^ 1000003) * 1000003) ^ (this.node == null ? 0 : this.node.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    /**
     * One featured entry: typename, id and name are required, and packages is an optional object
     * holding its own list of package edges.
     */
    public static class FeaturedPackage {
        /**
         * fields[1] carries CustomScalarType.ID. The mapper and the marshaller both cast it to CustomTypeField, so
         * id goes through the custom-scalar path on both sides.
         */
        static final ResponseField[] fields = new ResponseField[]{ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forCustomType("id", "id", null, false, CustomScalarType.ID, Collections.emptyList()), ResponseField.forString("name", "name", null, false, Collections.emptyList()), ResponseField.forObject("packages", "packages", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final String id;
        final String name;
        final Packages packages;
        final String typename;

        public static final class FeaturedPackageMapper implements ResponseFieldMapper<FeaturedPackage> {
            /**
             * Created once per FeaturedPackageMapper and reused for every FeaturedPackage that
             * mapper reads.
             */
            final Packages.PackagesMapper packagesMapper = new Packages.PackagesMapper();

            public FeaturedPackage map(ResponseReader reader) {
                return read(reader);
            }

            public FeaturedPackage read(ResponseReader reader) {
                // Arguments follow the fields order. Casting fields[1] to CustomTypeField selects
                // readCustomType, and its result is cast back to String for the id.
                return new FeaturedPackage(reader.readString(FeaturedPackage.fields[0]), (String) reader.readCustomType((ResponseField.CustomTypeField) FeaturedPackage.fields[1]), reader.readString(FeaturedPackage.fields[2]), reader.readObject(FeaturedPackage.fields[3], new ResponseReader.ObjectReader<Packages>() {
                    public Packages read(ResponseReader reader) {
                        return FeaturedPackageMapper.this.packagesMapper.read(reader);
                    }
                }));
            }
        }

        public FeaturedPackage(String typename, String id, String name, Packages packages) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            // typename, id and name must all be non-null. A response missing any of them makes
            // construction fail with the matching message. Only packages may be null.
            this.id = Utils.checkNotNull(id, "id == null");
            this.name = Utils.checkNotNull(name, "name == null");
            this.packages = packages;
        }

        public Packages getPackages() {
            return this.packages;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(FeaturedPackage.fields[0], FeaturedPackage.this.typename);
                    // the Object cast picks the custom-scalar writer overload
                    writer.writeCustom((ResponseField.CustomTypeField) FeaturedPackage.fields[1], (Object) FeaturedPackage.this.id);
                    writer.writeString(FeaturedPackage.fields[2], FeaturedPackage.this.name);
                    // packages is optional, so a null value is written as a null object instead of
                    // calling its marshaller.
                    writer.writeObject(FeaturedPackage.fields[3], FeaturedPackage.this.packages != null ? FeaturedPackage.this.packages.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // Printed under the label Node, not the class name.
                this.$toString = "Node{__typename=" + this.typename + ", id=" + this.id + ", name=" + this.name + ", packages=" + this.packages + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            // Here equal starts false, the reverse of the sibling classes. So the only way to reach
            // true without packages.equals is both packages being null.
            boolean equal = false;
            if (o == this) {
                return true;
            }
            if (o instanceof FeaturedPackage) {
                FeaturedPackage that = (FeaturedPackage) o;
                // The three required strings need no null checks here because the constructor
                // already rejected nulls. A mismatch in any one of them returns false before
                // packages is looked at.
                if (this.typename.equals(that.typename) && this.id.equals(that.id) && this.name.equals(that.name)) {
                    if (this.packages != null) {
                        equal = this.packages.equals(that.packages);
                    } else if (that.packages == null) {
                        equal = true;
                    }
                    return equal;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // Chains the fields in the order typename, id, name, packages. Each step
                // multiplies the running value by 1000003 and XORs in the next field's hash, and a
                // null packages contributes 0.
                this.$hashCode = (((((((this.typename.hashCode() ^ 1000003) * 1000003) ^ this.id.hashCode()) * 1000003) ^ this.name.hashCode()) * 1000003) ^ (this.packages == null ? 0 : this.packages.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    /**
     * Holds the package edges of one FeaturedPackage. It has the same shape as Featured: a
     * required typename and an optional list.
     */
    public static class Packages {
        static final ResponseField[] fields = new ResponseField[]{ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forList("edges", "edges", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final List<PackageEdge> edges;
        final String typename;

        public static final class PackagesMapper implements ResponseFieldMapper<Packages> {
            final PackageEdge.PackageEdgeMapper edgeMapper = new PackageEdge.PackageEdgeMapper();

            public Packages map(ResponseReader reader) {
                return read(reader);
            }

            public Packages read(ResponseReader reader) {
                // One shared PackageEdgeMapper reads every element of the edges list through the
                // per-item object callback.
                return new Packages(reader.readString(Packages.fields[0]), reader.readList(Packages.fields[1], new ResponseReader.ListReader<PackageEdge>() {
                    public PackageEdge read(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.readObject(new ResponseReader.ObjectReader<PackageEdge>() {
                            public PackageEdge read(ResponseReader reader) {
                                return PackagesMapper.this.edgeMapper.read(reader);
                            }
                        });
                    }
                }));
            }
        }

        public Packages(String typename, List<PackageEdge> edges) {
            // Only typename is checked. A null edges list is stored and later written and compared
            // as null.
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.edges = edges;
        }

        public List<PackageEdge> getEdges() {
            return this.edges;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(Packages.fields[0], Packages.this.typename);
                    // Each item is cast to PackageEdge and written through its own marshaller, so
                    // the list may hold only PackageEdge objects.
                    writer.writeList(Packages.fields[1], Packages.this.edges, new ResponseWriter.ListWriter() {
                        public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
                            listItemWriter.writeObject(((PackageEdge) item).marshaller());
                        }
                    });
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Packages{__typename=" + this.typename + ", edges=" + this.edges + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean equal = true;
            if (o == this) {
                return true;
            }
            if (o instanceof Packages) {
                Packages that = (Packages) o;
                // A typename mismatch returns false. Otherwise the result is the null-safe,
                // order-sensitive comparison of the edges lists.
                if (this.typename.equals(that.typename)) {
                    if (this.edges != null) {
                        equal = this.edges.equals(that.edges);
                    } else if (that.edges != null) {
                        equal = false;
                    }
                    return equal;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // Same formula as Featured.hashCode. Two Packages objects with equal typename and
                // both edges null hash to (typename hash ^ 1000003) * 1000003.
                this.$hashCode = (((this.typename.hashCode() ^ 1000003) * 1000003) ^ (this.edges == null ? 0 : this.edges.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    /**
     * One item of packages.edges, wrapping an optional PackageNode.
     */
    public static class PackageEdge {
        static final ResponseField[] fields = new ResponseField[]{ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forObject("node", "node", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final PackageNode node;
        final String typename;

        public static final class PackageEdgeMapper implements ResponseFieldMapper<PackageEdge> {
            final PackageNode.PackageNodeMapper nodeMapper = new PackageNode.PackageNodeMapper();

            public PackageEdge map(ResponseReader reader) {
                return read(reader);
            }

            public PackageEdge read(ResponseReader reader) {
                // The node callback hands the nested reader to the shared PackageNodeMapper.
                return new PackageEdge(reader.readString(PackageEdge.fields[0]), reader.readObject(PackageEdge.fields[1], new ResponseReader.ObjectReader<PackageNode>() {
                    public PackageNode read(ResponseReader reader) {
                        return PackageEdgeMapper.this.nodeMapper.read(reader);
                    }
                }));
            }
        }

        public PackageEdge(String typename, PackageNode node) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            // node is stored unchecked because fields[1] marks it optional.
            this.node = node;
        }

        public PackageNode getNode() {
            return this.node;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(PackageEdge.fields[0], PackageEdge.this.typename);
                    // Writes null for a missing node instead of calling its marshaller.
                    writer.writeObject(PackageEdge.fields[1], PackageEdge.this.node != null ? PackageEdge.this.node.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // Printed under the label Edge1, not the class name.
                this.$toString = "Edge1{__typename=" + this.typename + ", node=" + this.node + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean equal = true;
            if (o == this) {
                return true;
            }
            if (o instanceof PackageEdge) {
                PackageEdge that = (PackageEdge) o;
                // Compares typename, then node null-safely, in the same pattern as FeaturedEdge.
                if (this.typename.equals(that.typename)) {
                    if (this.node != null) {
                        equal = this.node.equals(that.node);
                    } else if (that.node != null) {
                        equal = false;
                    }
                    return equal;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                this.$hashCode = (((this.typename.hashCode() ^ 1000003) * 1000003) ^ (this.node == null ? 0 : this.node.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    /**
     * A single package inside packages.edges. Unlike the wrapper classes above it, every field is
     * required: the flag is a primitive and defaultSticker is checked non-null, so no getter here
     * returns null.
     */
    public static class PackageNode {
        /**
         * Five entries read and written by index: 0 typename, 1 id (CustomScalarType.ID), 2 name, 3
         * is_animated, 4 defaultSticker. The boolean at 3 is the only entry read through readBoolean.
         */
        static final ResponseField[] fields = new ResponseField[]{ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forCustomType("id", "id", null, false, CustomScalarType.ID, Collections.emptyList()), ResponseField.forString("name", "name", null, false, Collections.emptyList()), ResponseField.forBoolean("is_animated", "is_animated", null, false, Collections.emptyList()), ResponseField.forObject("defaultSticker", "defaultSticker", null, false, Collections.emptyList())};
        final DefaultSticker defaultSticker;
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final String id;
        final boolean isAnimated;
        final String name;
        final String typename;

        public static final class PackageNodeMapper implements ResponseFieldMapper<PackageNode> {
            /**
             * Child mapper for the required defaultSticker object, reused across every PackageNode
             * this mapper reads.
             */
            final DefaultSticker.DefaultStickerMapper defaultStickerMapper = new DefaultSticker.DefaultStickerMapper();

            public PackageNode map(ResponseReader reader) {
                return read(reader);
            }

            public PackageNode read(ResponseReader reader) {
                // booleanValue() unboxes the result of reader.readBoolean. If that result is null, this line
                // throws NullPointerException before the constructor runs.
                return new PackageNode(reader.readString(PackageNode.fields[0]), (String) reader.readCustomType((ResponseField.CustomTypeField) PackageNode.fields[1]), reader.readString(PackageNode.fields[2]), reader.readBoolean(PackageNode.fields[3]).booleanValue(), reader.readObject(PackageNode.fields[4], new ResponseReader.ObjectReader<DefaultSticker>() {
                    public DefaultSticker read(ResponseReader reader) {
                        return PackageNodeMapper.this.defaultStickerMapper.read(reader);
                    }
                }));
            }
        }

        public PackageNode(String typename, String id, String name, boolean isAnimated, DefaultSticker defaultSticker) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            this.name = Utils.checkNotNull(name, "name == null");
            this.isAnimated = isAnimated;
            // defaultSticker is rejected when null, matching the non-optional flag at fields[4].
            // This is what lets the marshaller, equals and hashCode call defaultSticker methods
            // without a null check.
            this.defaultSticker = Utils.checkNotNull(defaultSticker, "defaultSticker == null");
        }

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public boolean isAnimated() {
            return this.isAnimated;
        }

        public DefaultSticker getDefaultSticker() {
            return this.defaultSticker;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(PackageNode.fields[0], PackageNode.this.typename);
                    // Writes id through the custom-scalar entry at index 1, the same path the
                    // mapper reads it from.
                    writer.writeCustom((ResponseField.CustomTypeField) PackageNode.fields[1], (Object) PackageNode.this.id);
                    writer.writeString(PackageNode.fields[2], PackageNode.this.name);
                    // writeBoolean takes a Boolean, so the primitive is boxed with
                    // Boolean.valueOf.
                    writer.writeBoolean(PackageNode.fields[3], Boolean.valueOf(PackageNode.this.isAnimated));
                    // There is no null guard here, unlike the optional objects above, because the
                    // constructor already guarantees a non-null defaultSticker.
                    writer.writeObject(PackageNode.fields[4], PackageNode.this.defaultSticker.marshaller());
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // Printed under the label Node1. The flag is shown as is_animated, the response
                // key, not the Java field name.
                this.$toString = "Node1{__typename=" + this.typename + ", id=" + this.id + ", name=" + this.name + ", is_animated=" + this.isAnimated + ", defaultSticker=" + this.defaultSticker + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean equal = false;
            if (o == this) {
                return true;
            }
            if (o instanceof PackageNode) {
                PackageNode that = (PackageNode) o;
                // The result becomes true only when all five fields match. isAnimated is compared
                // with == because it is a primitive.
                if (this.typename.equals(that.typename) && this.id.equals(that.id) && this.name.equals(that.name) && this.isAnimated == that.isAnimated && this.defaultSticker.equals(that.defaultSticker)) {
                    equal = true;
                }
                return equal;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // Boolean.hashCode gives 1231 for true and 1237 for false, so the flag still
                // changes the chain. It sits fourth, between name and defaultSticker, in the same
                // order as the constructor.
                this.$hashCode = (((((((((this.typename.hashCode() ^ 1000003) * 1000003) ^ this.id.hashCode()) * 1000003) ^ this.name.hashCode()) * 1000003) ^ Boolean.valueOf(this.isAnimated).hashCode()) * 1000003) ^ this.defaultSticker.hashCode());
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    /**
     * The sticker shown for a package: typename, id, a Uri fileUrl and a tags object. All four are
     * required and checked non-null in the constructor.
     */
    public static class DefaultSticker {
        final Uri fileUrl;
        final String id;
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        /**
         * fileUrl is declared with CustomScalarType.URI. The mapper casts what it reads to
         * android.net.Uri, so the value behind this entry must come back as a Uri.
         */
        static final ResponseField[] fields = new ResponseField[]{ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forCustomType("id", "id", null, false, CustomScalarType.ID, Collections.emptyList()), ResponseField.forCustomType("fileUrl", "fileUrl", null, false, CustomScalarType.URI, Collections.emptyList()), ResponseField.forObject("tags", "tags", null, false, Collections.emptyList())};
        final Tags tags;
        final String typename;

        public static final class DefaultStickerMapper implements ResponseFieldMapper<DefaultSticker> {
            /**
             * Child mapper for the required tags object, reused for every DefaultSticker this
             * mapper reads.
             */
            final Tags.TagsMapper tagsMapper = new Tags.TagsMapper();

            public DefaultSticker map(ResponseReader reader) {
                return read(reader);
            }

            public DefaultSticker read(ResponseReader reader) {
                // Both custom-scalar entries, 1 and 2, are read through the CustomTypeField overload. Their
                // results are cast to String and Uri respectively.
                return new DefaultSticker(reader.readString(DefaultSticker.fields[0]), (String) reader.readCustomType((ResponseField.CustomTypeField) DefaultSticker.fields[1]), (Uri) reader.readCustomType((ResponseField.CustomTypeField) DefaultSticker.fields[2]), reader.readObject(DefaultSticker.fields[3], new ResponseReader.ObjectReader<Tags>() {
                    public Tags read(ResponseReader reader) {
                        return DefaultStickerMapper.this.tagsMapper.read(reader);
                    }
                }));
            }
        }

        public DefaultSticker(String typename, String id, Uri fileUrl, Tags tags) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            // fileUrl arrives already cast to Uri by the mapper. If the custom-scalar read gave
            // null, construction fails here with the message shown.
            this.fileUrl = Utils.checkNotNull(fileUrl, "fileUrl == null");
            this.tags = Utils.checkNotNull(tags, "tags == null");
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
                public void marshal(ResponseWriter writer) {
                    writer.writeString(DefaultSticker.fields[0], DefaultSticker.this.typename);
                    writer.writeCustom((ResponseField.CustomTypeField) DefaultSticker.fields[1], (Object) DefaultSticker.this.id);
                    // Index 2 is the URI custom-scalar entry, so the Uri goes back out through the
                    // same custom-type path it came in on.
                    writer.writeCustom((ResponseField.CustomTypeField) DefaultSticker.fields[2], DefaultSticker.this.fileUrl);
                    // tags is never null after construction, so its marshaller is called directly.
                    writer.writeObject(DefaultSticker.fields[3], DefaultSticker.this.tags.marshaller());
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                this.$toString = "DefaultSticker{__typename=" + this.typename + ", id=" + this.id + ", fileUrl=" + this.fileUrl + ", tags=" + this.tags + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean equal = false;
            if (o == this) {
                return true;
            }
            if (o instanceof DefaultSticker) {
                DefaultSticker that = (DefaultSticker) o;
                // Uri equality decides the fileUrl part, so two stickers with the same id but
                // different file URLs are not equal.
                if (this.typename.equals(that.typename) && this.id.equals(that.id) && this.fileUrl.equals(that.fileUrl) && this.tags.equals(that.tags)) {
                    equal = true;
                }
                return equal;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // Chains typename, id, fileUrl and tags with the same multiply-and-XOR steps as
                // FeaturedPackage. No field can be null here, so no zero cases are needed.
                this.$hashCode = (((((((this.typename.hashCode() ^ 1000003) * 1000003) ^ this.id.hashCode()) * 1000003) ^ this.fileUrl.hashCode()) * 1000003) ^ this.tags.hashCode());
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    /**
     * Wrapper for the tag edges of one DefaultSticker: a required typename and an optional list.
     */
    public static class Tags {
        final List<TagEdge> edges;
        static final ResponseField[] fields = new ResponseField[]{ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forList("edges", "edges", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final String typename;

        public static final class TagsMapper implements ResponseFieldMapper<Tags> {
            final TagEdge.TagEdgeMapper edgeMapper = new TagEdge.TagEdgeMapper();

            public Tags map(ResponseReader reader) {
                return read(reader);
            }

            public Tags read(ResponseReader reader) {
                // Each list element is read as an object and parsed by the one TagEdgeMapper held
                // in edgeMapper.
                return new Tags(reader.readString(Tags.fields[0]), reader.readList(Tags.fields[1], new ResponseReader.ListReader<TagEdge>() {
                    public TagEdge read(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.readObject(new ResponseReader.ObjectReader<TagEdge>() {
                            public TagEdge read(ResponseReader reader) {
                                return TagsMapper.this.edgeMapper.read(reader);
                            }
                        });
                    }
                }));
            }
        }

        public Tags(String typename, List<TagEdge> edges) {
            // Only typename is checked. A null edges list is stored as given.
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            this.edges = edges;
        }

        public List<TagEdge> getEdges() {
            return this.edges;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(Tags.fields[0], Tags.this.typename);
                    // Each item is cast to TagEdge and written through its own marshaller.
                    writer.writeList(Tags.fields[1], Tags.this.edges, new ResponseWriter.ListWriter() {
                        public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
                            listItemWriter.writeObject(((TagEdge) item).marshaller());
                        }
                    });
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Tags{__typename=" + this.typename + ", edges=" + this.edges + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean equal = true;
            if (o == this) {
                return true;
            }
            if (o instanceof Tags) {
                Tags that = (Tags) o;
                if (this.typename.equals(that.typename)) {
                    // Null-safe, order-sensitive list comparison, reached only when typename
                    // matches.
                    if (this.edges != null) {
                        equal = this.edges.equals(that.edges);
                    } else if (that.edges != null) {
                        equal = false;
                    }
                    return equal;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // Same formula as Packages.hashCode, with a null edges list contributing 0.
                this.$hashCode = (((this.typename.hashCode() ^ 1000003) * 1000003) ^ (this.edges == null ? 0 : this.edges.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    /**
     * One item of tags.edges, wrapping an optional TagNode.
     */
    public static class TagEdge {
        static final ResponseField[] fields = new ResponseField[]{ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forObject("node", "node", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final TagNode node;
        final String typename;

        public static final class TagEdgeMapper implements ResponseFieldMapper<TagEdge> {
            final TagNode.TagNodeMapper nodeMapper = new TagNode.TagNodeMapper();

            public TagEdge map(ResponseReader reader) {
                return read(reader);
            }

            public TagEdge read(ResponseReader reader) {
                // The node callback hands the nested reader to the shared TagNodeMapper.
                return new TagEdge(reader.readString(TagEdge.fields[0]), reader.readObject(TagEdge.fields[1], new ResponseReader.ObjectReader<TagNode>() {
                    public TagNode read(ResponseReader reader) {
                        return TagEdgeMapper.this.nodeMapper.read(reader);
                    }
                }));
            }
        }

        public TagEdge(String typename, TagNode node) {
            this.typename = Utils.checkNotNull(typename, "__typename == null");
            // node may be null because fields[1] marks it optional.
            this.node = node;
        }

        public TagNode getNode() {
            return this.node;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(TagEdge.fields[0], TagEdge.this.typename);
                    // Writes null for a missing node instead of calling its marshaller.
                    writer.writeObject(TagEdge.fields[1], TagEdge.this.node != null ? TagEdge.this.node.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // Printed under the label Edge2, not the class name.
                this.$toString = "Edge2{__typename=" + this.typename + ", node=" + this.node + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean equal = true;
            if (o == this) {
                return true;
            }
            if (o instanceof TagEdge) {
                TagEdge that = (TagEdge) o;
                // Compares typename, then node null-safely, in the same pattern as the other edge
                // classes.
                if (this.typename.equals(that.typename)) {
                    if (this.node != null) {
                        equal = this.node.equals(that.node);
                    } else if (that.node != null) {
                        equal = false;
                    }
                    return equal;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                this.$hashCode = (((this.typename.hashCode() ^ 1000003) * 1000003) ^ (this.node == null ? 0 : this.node.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    /**
     * Leaf of the tree: a required typename and an optional name string. Its mapper therefore
     * holds no child mapper and reads both values directly.
     */
    public static class TagNode {
        /**
         * The name entry at index 1 is the only optional string among this query's fields arrays.
         */
        static final ResponseField[] fields = new ResponseField[]{ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("name", "name", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final String name;
        /**
         * Named __typename here, unlike typename in the other classes. The constructor,
         * marshaller, toString, equals and hashCode all use this name.
         */
        final String __typename;

        public static final class TagNodeMapper implements ResponseFieldMapper<TagNode> {
            public TagNode map(ResponseReader reader) {
                return read(reader);
            }

            public TagNode read(ResponseReader reader) {
                // Reads both strings by index with no nested callback. The name result goes to the
                // constructor unchecked, so it may be null.
                return new TagNode(reader.readString(TagNode.fields[0]), reader.readString(TagNode.fields[1]));
            }
        }

        public TagNode(String __typename, String name) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            // No null check on name, which matches its optional flag.
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(TagNode.fields[0], TagNode.this.__typename);
                    // name is written even when it is null, since this is a plain string write
                    // with no object guard.
                    writer.writeString(TagNode.fields[1], TagNode.this.name);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // Printed under the label Node2, not the class name.
                this.$toString = "Node2{__typename=" + this.__typename + ", name=" + this.name + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean equal = true;
            if (o == this) {
                return true;
            }
            if (o instanceof TagNode) {
                TagNode node2 = (TagNode) o;
                if (this.__typename.equals(node2.__typename)) {
                    // Null-safe comparison of name. Two tags whose names are both null count as
                    // equal when their __typename matches.
                    if (this.name != null) {
                        equal = this.name.equals(node2.name);
                    } else if (node2.name != null) {
                        equal = false;
                    }
                    return equal;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // With name null the hash is (__typename hash ^ 1000003) * 1000003. For __typename
                // "A" that is 999938 * 1000003, wrapped to 32 bits.
                this.$hashCode = (((this.__typename.hashCode() ^ 1000003) * 1000003) ^ (this.name == null ? 0 : this.name.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    /**
     * Returns the shared OPERATION_NAME object, so every instance reports the same name.
     */
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Returns a fixed string that does not depend on the instance or on variables, so every
     * FeaturePackagesQuery object reports the same value.
     */
    public String operationId() {
        return "3c4f036f5abe3b729695eaf6d78e895c9d365dcfec8a1e0c466af7aca05ba3a2";
    }

    /**
     * The nesting of this text is mirrored class by class: featured maps to Featured, its edges to
     * FeaturedEdge, node to FeaturedPackage, packages to Packages, edges to PackageEdge, node to
     * PackageNode, defaultSticker to DefaultSticker, tags to Tags, edges to TagEdge and node to
     * TagNode. Every level below the root asks for __typename, which is why each of those classes
     * holds a required typename at fields[0]. Adding or renaming a field here needs the matching
     * ResponseField, constructor parameter, mapper read and marshaller write in that class.
     */
    public String queryDocument() {
        return "query FeaturePackages {\n  featured {\n    __typename\n    edges {\n      __typename\n      node {\n        __typename\n        id\n        name\n        packages {\n          __typename\n          edges {\n            __typename\n            node {\n              __typename\n              id\n              name\n              is_animated\n              defaultSticker {\n                __typename\n                id\n                fileUrl\n                tags {\n                  __typename\n                  edges {\n                    __typename\n                    node {\n                      __typename\n                      name\n                    }\n                  }\n                }\n              }\n            }\n          }\n        }\n      }\n    }\n  }\n}";
    }

    public Operation.Variables variables() {
        return this.variables;
    }

    /**
     * Returns a new DataMapper on each call, so each caller gets its own chain of child mappers.
     * The mappers hold only other mappers, with no parse state kept between reads.
     */
    public ResponseFieldMapper<Data> responseFieldMapper() {
        return new Data.DataMapper();
    }

    /**
     * Data is both the parsed type and the wrapped type in this class's generic parameters, so the
     * parsed root is returned unchanged.
     */
    public Data wrapData(Data data) {
        return data;
    }

    /**
     * The only way to get a Builder from outside this package, because the Builder constructor is
     * package-private.
     */
    public static Builder builder() {
        return new Builder();
    }
}
