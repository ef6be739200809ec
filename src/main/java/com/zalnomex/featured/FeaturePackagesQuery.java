package com.zalnomex.featured;

import android.net.Uri;

import com.apollographql.apollo.a.b.g;
import com.apollographql.apollo.a.f;
import com.apollographql.apollo.a.h;
import com.apollographql.apollo.a.j;
import com.apollographql.apollo.a.k;
import com.apollographql.apollo.a.l;
import com.apollographql.apollo.a.m;
import com.apollographql.apollo.a.n;
import com.zalnomex.featured.type.CustomType;

import java.util.Collections;
import java.util.List;

/**
 * Fixed query with no variables. Each nested static class mirrors one selection level of the query
 * text in a(), from Data down to TagNode, and c() builds the mapper that reads a response into
 * that tree.
 */
public final class FeaturePackagesQuery implements h<FeaturePackagesQuery.Data, FeaturePackagesQuery.Data, f.b> {
    /**
     * This name must stay equal to the operation name in the query text returned by a(),
     * "FeaturePackages". Rename both together.
     */
    private static final com.apollographql.apollo.a.g OPERATION_NAME = new com.apollographql.apollo.a.g() {
        public String a() {
            return "FeaturePackages";
        }
    };
    /**
     * The query text declares no arguments, so every instance returns this same variables value
     * from b(). That is also why Builder takes no input.
     */
    private final f.b variables = f.a;

    public static final class Builder {
        Builder() {
        }

        /**
         * Each call returns a new instance. Instances carry no state of their own beyond the
         * shared variables.
         */
        public FeaturePackagesQuery build() {
            return new FeaturePackagesQuery();
        }
    }

    public static class Data implements f.a_2 {
        /**
         * Position in this array is the contract. DataMapper.read reads fields[0] and the
         * marshaller writes fields[0], so reordering or inserting entries changes what both sides
         * touch.
         */
        static final j[] fields = new j[]{j.c("featured", "featured", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final Featured featured;

        public static final class DataMapper implements k<Data> {
            final Featured.FeaturedMapper featuredMapper = new Featured.FeaturedMapper();

            public Data a(m mVar) {
                return read(mVar);
            }

            /**
             * The anonymous callback hands the nested reader to one featuredMapper created with
             * this DataMapper. That same instance serves every read.
             */
            public Data read(m mVar) {
                return new Data((Featured) mVar.a(Data.fields[0], new m.c<Featured>() {
                    public Featured a(m mVar) {
                        return DataMapper.this.featuredMapper.read(mVar);
                    }
                }));
            }
        }

        public Data(Featured featured) {
            this.featured = featured;
        }

        public Featured getFeatured() {
            return this.featured;
        }

        public l a() {
            return new l() {
                public void a(n writer) {
                    // A null featured is written as null instead of calling marshaller(), so the
                    // absence is kept when written back.
                    writer.a(Data.fields[0], Data.this.featured != null ? Data.this.featured.marshaller() : null);
                }
            };
        }

        public String toString() {
            // Two threads may both build the string at once. Every field is final, so both produce
            // the same text and either write is fine.
            if (this.$toString == null) {
                this.$toString = "Data{featured=" + this.featured + "}";
            }
            return this.$toString;
        }

        /**
         * featured may be null, so it is compared null-aware: two Data with null featured are
         * equal.
         */
        public boolean equals(Object o) {
            boolean z = true;
            if (o == this) {
                return true;
            }
            if (o instanceof Data) {
                Data data = (Data) o;
                if (this.featured != null) {
                    z = this.featured.equals(data.featured);
                } else if (data.featured != null) {
                    z = false;
                }
                return z;
            }
            return false;
        }

        /**
         * The hash is computed once and cached. $hashCode is written before the volatile
         * $hashCode$Mutable flag is set, so a thread that sees the flag true also sees the stored
         * hash. Swapping these two writes would let a reader return 0 before the hash is stored.
         * With featured null the result is 0 ^ 1000003 = 1000003.
         */
        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                this.$hashCode = ((this.featured == null ? 0 : this.featured.hashCode()) ^ 1000003);
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    public static class Featured {
        /**
         * The mapper reads, and the marshaller writes, by index: 0 is __typename and 1 is edges.
         * Both must follow any change to this order.
         */
        static final j[] fields = new j[]{j.a("__typename", "__typename", null, false, Collections.emptyList()), j.d("edges", "edges", null, true, Collections.emptyList())};
        final List<FeaturedEdge> edges;
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final String typename;

        public static final class FeaturedMapper implements k<Featured> {
            final FeaturedEdge.FeaturedEdgeMapper edgeMapper = new FeaturedEdge.FeaturedEdgeMapper();

            public Featured a(m mVar) {
                return read(mVar);
            }

            public Featured read(m mVar) {
                // Each list element gets its own nested reader and is built by the single shared
                // edgeMapper. The whole edges list may come back null, and the constructor stores
                // it as is.
                return new Featured(mVar.a(Featured.fields[0]), mVar.a(Featured.fields[1], new m.b<FeaturedEdge>() {
                    public FeaturedEdge a(m.a_2 listItemReader) {
                        return (FeaturedEdge) listItemReader.a(new m.c<FeaturedEdge>() {
                            public FeaturedEdge a(m reader) {
                                return FeaturedMapper.this.edgeMapper.read(reader);
                            }
                        });
                    }
                }));
            }
        }

        /**
         * The list is stored by reference. Changing it after construction would leave the cached
         * hashCode and toString describing old contents.
         */
        public Featured(String typename, List<FeaturedEdge> edges) {
            this.typename = g.a(typename, "__typename == null");
            this.edges = edges;
        }

        public List<FeaturedEdge> getEdges() {
            return this.edges;
        }

        public l marshaller() {
            return new l() {
                public void a(n writer) {
                    writer.a(Featured.fields[0], Featured.this.typename);
                    // Every item is cast and asked for its marshaller(). If the writer passes a
                    // null item here, the call throws NullPointerException.
                    writer.a(Featured.fields[1], Featured.this.edges, new n.b() {
                        public void a(Object item, n.a_2 listItemWriter) {
                            listItemWriter.a(((FeaturedEdge) item).marshaller());
                        }
                    });
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Featured{__typename=" + this.typename + ", edges=" + this.edges + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean z = true;
            if (o == this) {
                return true;
            }
            if (o instanceof Featured) {
                Featured that = (Featured) o;
                // typename is dereferenced with no null check. Only edges, which the constructor
                // stores without the "== null" message, gets a null-aware comparison.
                if (this.typename.equals(that.typename)) {
                    if (this.edges != null) {
                        z = this.edges.equals(that.edges);
                    } else if (that.edges != null) {
                        z = false;
                    }
                    return z;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // Each field is folded in as (h * 1000003) ^ fieldHash, wrapping on int overflow.
                // For typename "A" (hashCode 65) and null edges: 65 ^ 1000003 = 999938, then
                // 999938 * 1000003 wraps to -786380154, and ^ 0 leaves -786380154.
                this.$hashCode = (((this.typename.hashCode() ^ 1000003) * 1000003) ^ (this.edges == null ? 0 : this.edges.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    public static class FeaturedEdge {
        static final j[] fields = new j[]{j.a("__typename", "__typename", null, false, Collections.emptyList()), j.c("node", "node", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final FeaturedPackage node;
        final String typename;

        public static final class FeaturedEdgeMapper implements k<FeaturedEdge> {
            final FeaturedPackage.FeaturedPackageMapper nodeMapper = new FeaturedPackage.FeaturedPackageMapper();

            public FeaturedEdge a(m mVar) {
                return read(mVar);
            }

            public FeaturedEdge read(m mVar) {
                return new FeaturedEdge(mVar.a(FeaturedEdge.fields[0]), (FeaturedPackage) mVar.a(FeaturedEdge.fields[1], new m.c<FeaturedPackage>() {
                    public FeaturedPackage a(m reader) {
                        return FeaturedEdgeMapper.this.nodeMapper.read(reader);
                    }
                }));
            }
        }

        public FeaturedEdge(String typename, FeaturedPackage node) {
            this.typename = g.a(typename, "__typename == null");
            this.node = node;
        }

        public FeaturedPackage getNode() {
            return this.node;
        }

        public l marshaller() {
            return new l() {
                public void a(n writer) {
                    writer.a(FeaturedEdge.fields[0], FeaturedEdge.this.typename);
                    writer.a(FeaturedEdge.fields[1], FeaturedEdge.this.node != null ? FeaturedEdge.this.node.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // The text prefix is "Edge", not the class name. Log output for this class will
                // not contain "FeaturedEdge".
                this.$toString = "Edge{__typename=" + this.typename + ", node=" + this.node + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean z = true;
            if (o == this) {
                return true;
            }
            if (o instanceof FeaturedEdge) {
                FeaturedEdge that = (FeaturedEdge) o;
                if (this.typename.equals(that.typename)) {
                    if (this.node != null) {
                        z = this.node.equals(that.node);
                    } else if (that.node != null) {
                        z = false;
                    }
                    return z;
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

    public static class FeaturedPackage {
        /**
         * fields[1] carries CustomType.ID. The mapper and the marshaller both cast it to j.c, so
         * id goes through the custom-scalar path on both sides.
         */
        static final j[] fields = new j[]{j.a("__typename", "__typename", null, false, Collections.emptyList()), j.a("id", "id", null, false, CustomType.ID, Collections.emptyList()), j.a("name", "name", null, false, Collections.emptyList()), j.c("packages", "packages", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final String id;
        final String name;
        final Packages packages;
        final String typename;

        public static final class FeaturedPackageMapper implements k<FeaturedPackage> {
            final Packages.PackagesMapper packagesMapper = new Packages.PackagesMapper();

            public FeaturedPackage a(m mVar) {
                return read(mVar);
            }

            public FeaturedPackage read(m mVar) {
                // Arguments follow the fields order. Casting fields[1] to j.c selects a different
                // overload of mVar.a, and its result is cast back to String for the id.
                return new FeaturedPackage(mVar.a(FeaturedPackage.fields[0]), (String) mVar.a((j.c) FeaturedPackage.fields[1]), mVar.a(FeaturedPackage.fields[2]), (Packages) mVar.a(FeaturedPackage.fields[3], new m.c<Packages>() {
                    public Packages a(m reader) {
                        return FeaturedPackageMapper.this.packagesMapper.read(reader);
                    }
                }));
            }
        }

        public FeaturedPackage(String typename, String id, String name, Packages packages) {
            this.typename = g.a(typename, "__typename == null");
            this.id = g.a(id, "id == null");
            this.name = g.a(name, "name == null");
            this.packages = packages;
        }

        public Packages getPackages() {
            return this.packages;
        }

        public l marshaller() {
            return new l() {
                public void a(n writer) {
                    writer.a(FeaturedPackage.fields[0], FeaturedPackage.this.typename);
                    // the Object cast picks the custom-scalar writer overload
                    writer.a((j.c) FeaturedPackage.fields[1], (Object) FeaturedPackage.this.id);
                    writer.a(FeaturedPackage.fields[2], FeaturedPackage.this.name);
                    // packages is stored without the "== null" message and may be null. It is
                    // written as null instead of calling marshaller().
                    writer.a(FeaturedPackage.fields[3], FeaturedPackage.this.packages != null ? FeaturedPackage.this.packages.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // The prefix "Node" differs from the class name FeaturedPackage.
                this.$toString = "Node{__typename=" + this.typename + ", id=" + this.id + ", name=" + this.name + ", packages=" + this.packages + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            // Here z starts false, the reverse of the sibling classes. So the only way to reach
            // true without packages.equals is both packages being null.
            boolean z = false;
            if (o == this) {
                return true;
            }
            if (o instanceof FeaturedPackage) {
                FeaturedPackage that = (FeaturedPackage) o;
                if (this.typename.equals(that.typename) && this.id.equals(that.id) && this.name.equals(that.name)) {
                    if (this.packages != null) {
                        z = this.packages.equals(that.packages);
                    } else if (that.packages == null) {
                        z = true;
                    }
                    return z;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // Same fold as the other classes, applied four times in field order typename, id,
                // name, packages. Reordering the terms changes every hash value.
                this.$hashCode = (((((((this.typename.hashCode() ^ 1000003) * 1000003) ^ this.id.hashCode()) * 1000003) ^ this.name.hashCode()) * 1000003) ^ (this.packages == null ? 0 : this.packages.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    public static class Packages {
        static final j[] fields = new j[]{j.a("__typename", "__typename", null, false, Collections.emptyList()), j.d("edges", "edges", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final List<PackageEdge> edges;
        final String typename;

        public static final class PackagesMapper implements k<Packages> {
            final PackageEdge.PackageEdgeMapper edgeMapper = new PackageEdge.PackageEdgeMapper();

            public Packages a(m mVar) {
                return read(mVar);
            }

            public Packages read(m mVar) {
                return new Packages(mVar.a(Packages.fields[0]), mVar.a(Packages.fields[1], new m.b<PackageEdge>() {
                    public PackageEdge a(m.a_2 listItemReader) {
                        return (PackageEdge) listItemReader.a(new m.c<PackageEdge>() {
                            public PackageEdge a(m reader) {
                                return PackagesMapper.this.edgeMapper.read(reader);
                            }
                        });
                    }
                }));
            }
        }

        public Packages(String typename, List<PackageEdge> edges) {
            this.typename = g.a(typename, "__typename == null");
            this.edges = edges;
        }

        public List<PackageEdge> getEdges() {
            return this.edges;
        }

        public l marshaller() {
            return new l() {
                public void a(n writer) {
                    writer.a(Packages.fields[0], Packages.this.typename);
                    writer.a(Packages.fields[1], Packages.this.edges, new n.b() {
                        public void a(Object item, n.a_2 listItemWriter) {
                            listItemWriter.a(((PackageEdge) item).marshaller());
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
            boolean z = true;
            if (o == this) {
                return true;
            }
            if (o instanceof Packages) {
                Packages that = (Packages) o;
                if (this.typename.equals(that.typename)) {
                    if (this.edges != null) {
                        z = this.edges.equals(that.edges);
                    } else if (that.edges != null) {
                        z = false;
                    }
                    return z;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                this.$hashCode = (((this.typename.hashCode() ^ 1000003) * 1000003) ^ (this.edges == null ? 0 : this.edges.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    public static class PackageEdge {
        /**
         * Index 0 is __typename and index 1 is node. PackageEdgeMapper.read and the marshaller
         * both depend on this order.
         */
        static final j[] fields = new j[]{j.a("__typename", "__typename", null, false, Collections.emptyList()), j.c("node", "node", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final PackageNode node;
        final String typename;

        public static final class PackageEdgeMapper implements k<PackageEdge> {
            final PackageNode.PackageNodeMapper nodeMapper = new PackageNode.PackageNodeMapper();

            public PackageEdge a(m mVar) {
                return read(mVar);
            }

            public PackageEdge read(m mVar) {
                return new PackageEdge(mVar.a(PackageEdge.fields[0]), (PackageNode) mVar.a(PackageEdge.fields[1], new m.c<PackageNode>() {
                    public PackageNode a(m reader) {
                        return PackageEdgeMapper.this.nodeMapper.read(reader);
                    }
                }));
            }
        }

        public PackageEdge(String typename, PackageNode node) {
            this.typename = g.a(typename, "__typename == null");
            this.node = node;
        }

        public PackageNode getNode() {
            return this.node;
        }

        public l marshaller() {
            return new l() {
                public void a(n writer) {
                    writer.a(PackageEdge.fields[0], PackageEdge.this.typename);
                    writer.a(PackageEdge.fields[1], PackageEdge.this.node != null ? PackageEdge.this.node.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // The prefix "Edge1" differs from the class name PackageEdge.
                this.$toString = "Edge1{__typename=" + this.typename + ", node=" + this.node + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean z = true;
            if (o == this) {
                return true;
            }
            if (o instanceof PackageEdge) {
                PackageEdge that = (PackageEdge) o;
                if (this.typename.equals(that.typename)) {
                    if (this.node != null) {
                        z = this.node.equals(that.node);
                    } else if (that.node != null) {
                        z = false;
                    }
                    return z;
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

    public static class PackageNode {
        /**
         * Five entries read and written by index: 0 typename, 1 id (CustomType.ID), 2 name, 3
         * is_animated, 4 defaultSticker. The boolean at 3 is the only entry read through mVar.b.
         */
        static final j[] fields = new j[]{j.a("__typename", "__typename", null, false, Collections.emptyList()), j.a("id", "id", null, false, CustomType.ID, Collections.emptyList()), j.a("name", "name", null, false, Collections.emptyList()), j.b("is_animated", "is_animated", null, false, Collections.emptyList()), j.c("defaultSticker", "defaultSticker", null, false, Collections.emptyList())};
        final DefaultSticker defaultSticker;
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final String id;
        final boolean isAnimated;
        final String name;
        final String typename;

        public static final class PackageNodeMapper implements k<PackageNode> {
            final DefaultSticker.DefaultStickerMapper defaultStickerMapper = new DefaultSticker.DefaultStickerMapper();

            public PackageNode a(m mVar) {
                return read(mVar);
            }

            public PackageNode read(m mVar) {
                // booleanValue() unboxes the result of mVar.b. If that result is null, this line
                // throws NullPointerException before the constructor runs.
                return new PackageNode(mVar.a(PackageNode.fields[0]), (String) mVar.a((j.c) PackageNode.fields[1]), mVar.a(PackageNode.fields[2]), mVar.b(PackageNode.fields[3]).booleanValue(), (DefaultSticker) mVar.a(PackageNode.fields[4], new m.c<DefaultSticker>() {
                    public DefaultSticker a(m reader) {
                        return PackageNodeMapper.this.defaultStickerMapper.read(reader);
                    }
                }));
            }
        }

        public PackageNode(String typename, String id, String name, boolean isAnimated, DefaultSticker defaultSticker) {
            this.typename = g.a(typename, "__typename == null");
            this.id = g.a(id, "id == null");
            this.name = g.a(name, "name == null");
            this.isAnimated = isAnimated;
            // Unlike the node fields of the edge classes, defaultSticker passes through the same
            // "== null" message as the scalars. The marshaller, equals and hashCode all call it
            // with no null check.
            this.defaultSticker = (DefaultSticker) g.a(defaultSticker, "defaultSticker == null");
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

        public l marshaller() {
            return new l() {
                public void a(n writer) {
                    writer.a(PackageNode.fields[0], PackageNode.this.typename);
                    writer.a((j.c) PackageNode.fields[1], (Object) PackageNode.this.id);
                    writer.a(PackageNode.fields[2], PackageNode.this.name);
                    writer.a(PackageNode.fields[3], Boolean.valueOf(PackageNode.this.isAnimated));
                    // No null guard here, in contrast to the edge classes, which write null for a
                    // missing node.
                    writer.a(PackageNode.fields[4], PackageNode.this.defaultSticker.marshaller());
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // The prefix "Node1" differs from the class name PackageNode.
                this.$toString = "Node1{__typename=" + this.typename + ", id=" + this.id + ", name=" + this.name + ", is_animated=" + this.isAnimated + ", defaultSticker=" + this.defaultSticker + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean z = false;
            if (o == this) {
                return true;
            }
            if (o instanceof PackageNode) {
                PackageNode that = (PackageNode) o;
                // All five fields are compared directly. None is treated as nullable here.
                if (this.typename.equals(that.typename) && this.id.equals(that.id) && this.name.equals(that.name) && this.isAnimated == that.isAnimated && this.defaultSticker.equals(that.defaultSticker)) {
                    z = true;
                }
                return z;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // The boolean enters through Boolean.hashCode, which is 1231 for true and 1237 for
                // false. Flipping isAnimated alone changes that term by 1231 ^ 1237 = 12 before
                // the remaining multiply and xor.
                this.$hashCode = (((((((((this.typename.hashCode() ^ 1000003) * 1000003) ^ this.id.hashCode()) * 1000003) ^ this.name.hashCode()) * 1000003) ^ Boolean.valueOf(this.isAnimated).hashCode()) * 1000003) ^ this.defaultSticker.hashCode());
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    public static class DefaultSticker {
        final Uri fileUrl;
        final String id;
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        /**
         * fileUrl is declared with CustomType.URI. The mapper casts what it reads to
         * android.net.Uri, so the value behind this entry must come back as a Uri.
         */
        static final j[] fields = new j[]{j.a("__typename", "__typename", null, false, Collections.emptyList()), j.a("id", "id", null, false, CustomType.ID, Collections.emptyList()), j.a("fileUrl", "fileUrl", null, false, CustomType.URI, Collections.emptyList()), j.c("tags", "tags", null, false, Collections.emptyList())};
        final Tags tags;
        final String typename;

        public static final class DefaultStickerMapper implements k<DefaultSticker> {
            final Tags.TagsMapper tagsMapper = new Tags.TagsMapper();

            public DefaultSticker a(m mVar) {
                return read(mVar);
            }

            public DefaultSticker read(m mVar) {
                // Both custom-scalar entries, 1 and 2, are read through the j.c overload. Their
                // results are cast to String and Uri respectively.
                return new DefaultSticker(mVar.a(DefaultSticker.fields[0]), (String) mVar.a((j.c) DefaultSticker.fields[1]), (Uri) mVar.a((j.c) DefaultSticker.fields[2]), (Tags) mVar.a(DefaultSticker.fields[3], new m.c<Tags>() {
                    public Tags a(m reader) {
                        return DefaultStickerMapper.this.tagsMapper.read(reader);
                    }
                }));
            }
        }

        /**
         * All four arguments pass through the "== null" message, including tags. The marshaller,
         * equals and hashCode then call tags without a null check.
         */
        public DefaultSticker(String typename, String id, Uri fileUrl, Tags tags) {
            this.typename = g.a(typename, "__typename == null");
            this.id = g.a(id, "id == null");
            this.fileUrl = (Uri) g.a(fileUrl, "fileUrl == null");
            this.tags = (Tags) g.a(tags, "tags == null");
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

        public l marshaller() {
            return new l() {
                public void a(n writer) {
                    writer.a(DefaultSticker.fields[0], DefaultSticker.this.typename);
                    writer.a((j.c) DefaultSticker.fields[1], (Object) DefaultSticker.this.id);
                    writer.a((j.c) DefaultSticker.fields[2], DefaultSticker.this.fileUrl);
                    writer.a(DefaultSticker.fields[3], DefaultSticker.this.tags.marshaller());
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
            boolean z = false;
            if (o == this) {
                return true;
            }
            if (o instanceof DefaultSticker) {
                DefaultSticker that = (DefaultSticker) o;
                // Every field is compared directly. fileUrl equality is Uri.equals, so two Uris
                // for the same address can still differ if their string forms differ.
                if (this.typename.equals(that.typename) && this.id.equals(that.id) && this.fileUrl.equals(that.fileUrl) && this.tags.equals(that.tags)) {
                    z = true;
                }
                return z;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                this.$hashCode = (((((((this.typename.hashCode() ^ 1000003) * 1000003) ^ this.id.hashCode()) * 1000003) ^ this.fileUrl.hashCode()) * 1000003) ^ this.tags.hashCode());
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    public static class Tags {
        final List<TagEdge> edges;
        /**
         * Same two-entry layout as Featured and Packages: index 0 is __typename and index 1 is the
         * edges list.
         */
        static final j[] fields = new j[]{j.a("__typename", "__typename", null, false, Collections.emptyList()), j.d("edges", "edges", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final String typename;

        public static final class TagsMapper implements k<Tags> {
            final TagEdge.TagEdgeMapper edgeMapper = new TagEdge.TagEdgeMapper();

            public Tags a(m mVar) {
                return read(mVar);
            }

            public Tags read(m mVar) {
                // A null edges list is accepted and stored as is. Each element is built by the
                // shared TagEdgeMapper.
                return new Tags(mVar.a(Tags.fields[0]), mVar.a(Tags.fields[1], new m.b<TagEdge>() {
                    public TagEdge a(m.a_2 listItemReader) {
                        return (TagEdge) listItemReader.a(new m.c<TagEdge>() {
                            public TagEdge a(m reader) {
                                return TagsMapper.this.edgeMapper.read(reader);
                            }
                        });
                    }
                }));
            }
        }

        /**
         * The edges list is kept by reference. Do not mutate it after construction, since hashCode
         * and toString are cached.
         */
        public Tags(String typename, List<TagEdge> edges) {
            this.typename = g.a(typename, "__typename == null");
            this.edges = edges;
        }

        public List<TagEdge> getEdges() {
            return this.edges;
        }

        public l marshaller() {
            return new l() {
                public void a(n writer) {
                    writer.a(Tags.fields[0], Tags.this.typename);
                    writer.a(Tags.fields[1], Tags.this.edges, new n.b() {
                        public void a(Object item, n.a_2 listItemWriter) {
                            listItemWriter.a(((TagEdge) item).marshaller());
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
            boolean z = true;
            if (o == this) {
                return true;
            }
            if (o instanceof Tags) {
                Tags that = (Tags) o;
                if (this.typename.equals(that.typename)) {
                    if (this.edges != null) {
                        z = this.edges.equals(that.edges);
                    } else if (that.edges != null) {
                        z = false;
                    }
                    return z;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                this.$hashCode = (((this.typename.hashCode() ^ 1000003) * 1000003) ^ (this.edges == null ? 0 : this.edges.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    public static class TagEdge {
        static final j[] fields = new j[]{j.a("__typename", "__typename", null, false, Collections.emptyList()), j.c("node", "node", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final TagNode node;
        final String typename;

        public static final class TagEdgeMapper implements k<TagEdge> {
            final TagNode.TagNodeMapper nodeMapper = new TagNode.TagNodeMapper();

            public TagEdge a(m mVar) {
                return read(mVar);
            }

            public TagEdge read(m mVar) {
                // node is read through a nested reader and may be null, matching the constructor,
                // which stores it without the "== null" message.
                return new TagEdge(mVar.a(TagEdge.fields[0]), (TagNode) mVar.a(TagEdge.fields[1], new m.c<TagNode>() {
                    public TagNode a(m reader) {
                        return TagEdgeMapper.this.nodeMapper.read(reader);
                    }
                }));
            }
        }

        public TagEdge(String typename, TagNode node) {
            this.typename = g.a(typename, "__typename == null");
            this.node = node;
        }

        public TagNode getNode() {
            return this.node;
        }

        public l marshaller() {
            return new l() {
                public void a(n writer) {
                    writer.a(TagEdge.fields[0], TagEdge.this.typename);
                    writer.a(TagEdge.fields[1], TagEdge.this.node != null ? TagEdge.this.node.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // The prefix "Edge2" differs from the class name TagEdge.
                this.$toString = "Edge2{__typename=" + this.typename + ", node=" + this.node + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean z = true;
            if (o == this) {
                return true;
            }
            if (o instanceof TagEdge) {
                TagEdge that = (TagEdge) o;
                if (this.typename.equals(that.typename)) {
                    if (this.node != null) {
                        z = this.node.equals(that.node);
                    } else if (that.node != null) {
                        z = false;
                    }
                    return z;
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

    public static class TagNode {
        /**
         * Both entries are plain scalars, so TagNodeMapper needs no nested mapper. name is the
         * only leaf string in this query stored without the "== null" message.
         */
        static final j[] fields = new j[]{j.a("__typename", "__typename", null, false, Collections.emptyList()), j.a("name", "name", null, true, Collections.emptyList())};
        private volatile int $hashCode;
        private volatile boolean $hashCode$Mutable;
        private volatile String $toString;
        final String name;
        final String __typename;

        public static final class TagNodeMapper implements k<TagNode> {
            public TagNode a(m mVar) {
                return read(mVar);
            }

            public TagNode read(m mVar) {
                return new TagNode(mVar.a(TagNode.fields[0]), mVar.a(TagNode.fields[1]));
            }
        }

        /**
         * name may be null. equals and hashCode treat it null-aware, and a null name contributes 0
         * to the hash.
         */
        public TagNode(String __typename, String name) {
            this.__typename = g.a(__typename, "__typename == null");
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public l marshaller() {
            return new l() {
                public void a(n writer) {
                    writer.a(TagNode.fields[0], TagNode.this.__typename);
                    writer.a(TagNode.fields[1], TagNode.this.name);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // The prefix "Node2" differs from the class name TagNode.
                this.$toString = "Node2{__typename=" + this.__typename + ", name=" + this.name + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            boolean z = true;
            if (o == this) {
                return true;
            }
            if (o instanceof TagNode) {
                TagNode node2 = (TagNode) o;
                if (this.__typename.equals(node2.__typename)) {
                    if (this.name != null) {
                        z = this.name.equals(node2.name);
                    } else if (node2.name != null) {
                        z = false;
                    }
                    return z;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCode$Mutable) {
                // For typename "A" and null name this gives the same -786380154 as the
                // FeaturedEdge example, since the formula and inputs match.
                this.$hashCode = (((this.__typename.hashCode() ^ 1000003) * 1000003) ^ (this.name == null ? 0 : this.name.hashCode()));
                this.$hashCode$Mutable = true;
            }
            return this.$hashCode;
        }
    }

    public com.apollographql.apollo.a.g d() {
        return OPERATION_NAME;
    }

    public String e() {
        return "3c4f036f5abe3b729695eaf6d78e895c9d365dcfec8a1e0c466af7aca05ba3a2";
    }

    public String a() {
        // Every selection level here maps onto one nested class, and every field here appears in
        // that class's fields array. Editing this text means editing the matching fields array,
        // mapper, constructor and marshaller.
        return "query FeaturePackages {\n  featured {\n    __typename\n    edges {\n      __typename\n      node {\n        __typename\n        id\n        name\n        packages {\n          __typename\n          edges {\n            __typename\n            node {\n              __typename\n              id\n              name\n              is_animated\n              defaultSticker {\n                __typename\n                id\n                fileUrl\n                tags {\n                  __typename\n                  edges {\n                    __typename\n                    node {\n                      __typename\n                      name\n                    }\n                  }\n                }\n              }\n            }\n          }\n        }\n      }\n    }\n  }\n}";
    }

    public f.b b() {
        return this.variables;
    }

    public k<Data> c() {
        // A new DataMapper is built on each call. Constructing it builds the whole chain of child
        // mappers down to TagNodeMapper.
        return new Data.DataMapper();
    }

    /**
     * Returned unchanged, because this query's generic signature uses Data for both the response
     * data and the wrapped result.
     */
    public Data a(Data data) {
        return data;
    }

    public static Builder builder() {
        return new Builder();
    }
}
