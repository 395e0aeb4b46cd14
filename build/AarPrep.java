/*
 * Prepares an Android app's AAR dependencies for a plain JVM build and its tests. main parses
 * key=value arguments into the shared arg map and hashes every input into a stamp, stopping early
 * when nothing changed. Otherwise it unpacks each AAR under target/aar and copies its class files
 * through copyClasses, which may rewrite them with jetify and jetifyText. It then orders the main
 * libraries with pomDeps and visit, patches their res with fixRes, merges assets with copyMissing
 * and runs aapt once. target and the lazily loaded jetifierTypes are static state shared by the
 * helpers, and both need arg filled first.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec plugin, JEP 330 source-file mode): `java build/AarPrep.java key=value...`.
 * Unpacks the AARs, copies their classes into target/classes (test-only AARs into target/test-classes),
 * rewrites support-library AARs onto androidx (jetifier-core's type map), makes library res readable by
 * Debian's aapt v1, runs aapt (app R with final ids, library R's, resource APK with assets) and writes
 * Robolectric's test_config.properties. Skipped when a stamp of all its inputs is unchanged.
 */
public class AarPrep {
    /**
     * Arguments by key; every helper reads its paths and tool locations from here, so main must
     * fill it before calling any of them.
     */
    static final Map<String, String> arg = new HashMap<>();
    static Path target;
    static Map<String, String> jetifierTypes;

    public static void main(String[] args) throws Exception {
        // Only the first '=' splits, so a value may contain '='; an argument without '=' makes
        // indexOf return -1 and substring throw, and a repeated key keeps its last value.
        for (String a : args) arg.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        Path base = Paths.get(arg.get("basedir"));
        target = base.resolve("target");
        Path manifest = base.resolve("src/main/AndroidManifest.xml"), res = base.resolve("src/main/res"),
                assets = base.resolve("src/main/assets"), extracted = target.resolve("aar-extracted.txt"),
                stampFile = target.resolve("aar-prep.stamp"),
                testConfig = target.resolve("test-classes/com/android/tools/test_config.properties");
        List<Path> mainAars = pathList("mainAars"), allAars = pathList("allAars");

        // The stamp covers the raw argument line and the contents of the three list files. For
        // each file under the script, manifest, res and assets it covers path, size and
        // modification time, which stand in for the file's content.
        StringBuilder in = new StringBuilder(String.join(" ", args));
        for (String list : List.of("mainAars", "allAars", "oldJars")) in.append('\n').append(Files.readString(Paths.get(arg.get(list))));
        for (Path p : List.of(base.resolve("build/AarPrep.java"), manifest, res, assets))
            for (Path f : files(p)) in.append('\n').append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f));
        String stamp = hex(MessageDigest.getInstance("SHA-256").digest(in.toString().getBytes(StandardCharsets.UTF_8)));
        // Besides a matching stamp, the output must still exist: the test config and every file
        // recorded last run, so deleting target/classes forces a rerun with unchanged inputs.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(testConfig)
                && Files.exists(extracted) && Files.readAllLines(extracted).stream().allMatch(f -> Files.exists(Paths.get(f)))) {
            System.out.println("[aar-prep] up to date");
            return;
        }
        // Removed before any work so a run that fails part way leaves no matching stamp; it is
        // written again only at the very end.
        Files.deleteIfExists(stampFile);

        // 1. unpack every AAR; copy (jetified where needed) classes out of classes.jar and libs/*.jar
        if (Files.exists(extracted)) for (String f : Files.readAllLines(extracted)) Files.deleteIfExists(Paths.get(f));
        deleteTree(target.resolve("aar"));
        List<String> record = new ArrayList<>();
        // Only main AARs feed res and assets into aapt; insertion order follows allAars and seeds
        // the dependency walk.
        Map<String, Path> dirs = new LinkedHashMap<>();
        Map<String, List<String>> deps = new HashMap<>();
        for (Path aar : allAars) {
            String ga = coordinate(aar);
            // E.g. a.b:lib unpacks into target/aar/a.b_lib; unzip needs this directory empty,
            // which the deleteTree above ensures.
            Path dir = target.resolve("aar").resolve(ga.replace(':', '_'));
            unzip(aar, dir);
            if (mainAars.contains(aar)) dirs.put(ga, dir);
            // The POM is looked for beside the AAR under the same base name; a missing one yields
            // no dependencies.
            deps.put(ga, pomDeps(Paths.get(aar.toString().replaceAll("\\.aar$", ".pom"))));
            Path out = target.resolve(mainAars.contains(aar) ? "classes" : "test-classes");
            // Artifacts already on androidx are copied as they are; all others have their constant
            // pools scanned for support-library names.
            boolean mayJetify = !ga.startsWith("androidx.") && !ga.startsWith("com.google.android.material:");
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            if (Files.isDirectory(dir.resolve("libs"))) jars.addAll(files(dir.resolve("libs")));
            int jetified = 0;
            for (Path jar : jars)
                if (jar.toString().endsWith(".jar") && Files.exists(jar)) jetified += copyClasses(jar, out, mayJetify, record);
            if (jetified > 0) System.out.println("[aar-prep] jetified " + jetified + " classes of " + ga);
        }
        // plain jars with Java 7 class files that lack stack maps (Umeng common): copied ahead of the jar itself
        for (Path jar : pathList("oldJars")) copyClasses(jar, target.resolve("classes"), false, record);
        // Written before aapt runs, so even a failed run leaves a list the next run can delete.
        Files.write(extracted, record);

        // 2. library res in dependency order (a library before the ones it uses), fixed for aapt v1
        List<String> order = new ArrayList<>();
        // Each call seeds seen with what is already ordered, so a library shared by two main AARs
        // is placed once. Example: A uses B, B uses C gives [C, B, A], reversed to [A, B, C].
        for (String ga : dirs.keySet()) visit(ga, deps, new HashSet<>(order), order);
        Collections.reverse(order);
        Path mergedAssets = target.resolve("merged-assets");
        deleteTree(mergedAssets);
        // App assets go first and copyMissing never overwrites, so an app asset beats a library
        // asset of the same path, and an earlier library beats a later one.
        copyMissing(assets, mergedAssets);
        // -m writes R.java under package directories below -J; --auto-add-overlay lets later -S
        // directories add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of(arg.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", arg.get("framework"),
                "-J", target.resolve("generated-sources/r").toString(), "-F", target.resolve("resources.ap_").toString(),
                "-A", mergedAssets.toString()));
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        List<String> packages = new ArrayList<>();
        for (String ga : order) {
            Path dir = dirs.get(ga);
            // order also holds non-main artifacts reached through POM dependencies; they have no
            // entry in dirs and add nothing.
            if (dir == null) continue;
            copyMissing(dir.resolve("assets"), mergedAssets);
            if (Files.isDirectory(dir.resolve("res"))) {
                fixRes(dir.resolve("res"));
                cmd.addAll(List.of("-S", dir.resolve("res").toString()));
            }
            // Only libraries with a non-empty R.txt get an R class of their own, under the package
            // read from their manifest.
            if (Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0)
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
        }
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));

        // 3. aapt: R sources and the resource APK
        deleteTree(target.resolve("generated-sources/r"));
        Files.createDirectories(target.resolve("generated-sources/r"));
        Files.write(target.resolve("aapt-args.txt"), cmd);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // On failure no stamp is written, so the next build repeats every step.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        // 4. where Robolectric finds the app (read from the class path)
        Files.createDirectories(testConfig.getParent());
        // Written under test-classes so it sits on the test class path at com/android/tools.
        Files.writeString(testConfig, "android_merged_manifest=" + manifest + "\nandroid_resource_apk="
                + target.resolve("resources.ap_") + "\nandroid_custom_package=" + manifestPackage(manifest) + "\n");
        Files.writeString(stampFile, stamp);
        // The +1 counts the app's own R package.
        System.out.println("[aar-prep] " + allAars.size() + " AARs, " + record.size() + " class files, R for "
                + (packages.size() + 1) + " packages");
    }

    /** Copies a jar's files into out; returns how many classes were jetified. A version-51 class without
     * stack maps becomes version 50, which the JVM verifies by type inference instead of refusing it. */
    static int copyClasses(Path jar, Path out, boolean mayJetify, List<String> record) throws IOException {
        int jetified = 0;
        try (ZipFile z = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // Directories come from createDirectories; the jar manifest is skipped so several
                // jars do not overwrite one another's in out.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                byte[] b = z.getInputStream(e).readAllBytes();
                if (e.getName().endsWith(".class")) {
                    if (mayJetify) {
                        byte[] j = jetify(b);
                        // A class counts as jetified only when the rewrite changed some byte.
                        if (!Arrays.equals(j, b)) jetified++;
                        b = j;
                    }
                    // Bytes 6 and 7 hold the big-endian major version, so this matches major 51
                    // exactly; the StackMapTable name is searched as Latin-1 text, one char per
                    // byte.
                    if (b[6] == 0 && b[7] == 51 && !new String(b, StandardCharsets.ISO_8859_1).contains("StackMapTable")) b[7] = 50;
                }
                Path f = out.resolve(e.getName());
                Files.createDirectories(f.getParent());
                // Files.write replaces an existing file, so when two jars hold the same entry the
                // later copy wins.
                Files.write(f, b);
                record.add(f.toString());
            }
        }
        return jetified;
    }

    static List<Path> pathList(String key) throws IOException {
        // The list file holds paths joined by the platform path separator; a blank file gives an
        // empty list.
        return Arrays.stream(Files.readString(Paths.get(arg.get(key))).trim().split(File.pathSeparator))
                .filter(s -> !s.isEmpty()).map(Paths::get).collect(Collectors.toList());
    }

    /** group:artifact from the AAR's place in the local repository. */
    static String coordinate(Path aar) {
        // Example: localRepo/a/b/lib/1.0/lib-1.0.aar gives five names; the first two form group
        // a.b, the third is the artifact, so the result is a.b:lib.
        Path rel = Paths.get(arg.get("localRepo")).toAbsolutePath().relativize(aar.toAbsolutePath());
        int n = rel.getNameCount();
        return rel.subpath(0, n - 3).toString().replace(File.separatorChar, '.') + ":" + rel.getName(n - 3);
    }

    static List<String> pomDeps(Path pom) throws IOException {
        List<String> out = new ArrayList<>();
        if (!Files.exists(pom)) return out;
        // Each <dependency> element yields groupId:artifactId in file order, whatever its scope.
        Matcher m = Pattern.compile("<dependency>.*?<groupId>(.*?)</groupId>.*?<artifactId>(.*?)</artifactId>.*?</dependency>",
                Pattern.DOTALL).matcher(Files.readString(pom));
        while (m.find()) out.add(m.group(1).trim() + ":" + m.group(2).trim());
        return out;
    }

    /**
     * Depth-first post-order: a library is added after everything it depends on; seen stops
     * repeats and cycles, and names without POM entries are leaves.
     */
    static void visit(String ga, Map<String, List<String>> deps, Set<String> seen, List<String> order) {
        if (!seen.add(ga)) return;
        for (String d : deps.getOrDefault(ga, List.of())) visit(d, deps, seen, order);
        order.add(ga);
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package="..." attribute anywhere in the file is taken.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** Rewrites aapt2-only syntax in a library's res copy: each fixes an aapt v1 error. */
    static void fixRes(Path res) throws IOException {
        for (Path f : files(res)) {
            String dir = f.getParent().getFileName().toString();
            Matcher v = Pattern.compile("-v(\\d+)").matcher(dir);
            // Files in directories qualified with API level 30 or higher are deleted: values-v31
            // goes, drawable-v21 stays; only the first -v<number> in the name counts.
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) { Files.delete(f); continue; }
            if (!f.toString().endsWith(".xml")) continue;
            String s = Files.readString(f), t;
            if (dir.startsWith("values")) {
                // In values files, <id> elements become <item type="id"> and format is dropped
                // from declarations of android: attributes, in either attribute order.
                t = s.replaceAll("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"(\\s+name=\"android:)", "<attr$1");
            } else {
                // Elsewhere, plain @id/ references become @+id/, which declares the id where it is
                // used.
                t = s.replace("\"@id/", "\"@+id/");
            }
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    /** Renames support-library types to androidx in a class file's constant pool (CONSTANT_Utf8 entries). */
    static byte[] jetify(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bytes);
        // Magic, minor and major version, eight bytes, are copied unread.
        out.writeLong(in.readLong());
        // The count is one more than the slots used; entries start at index 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // readUTF and writeUTF use the class file's modified UTF-8 with a two-byte length,
                // so a renamed string gets its new length; over 65535 bytes writeUTF throws.
                case 1: out.writeUTF(jetifyText(in.readUTF())); break;
                // Long and double take two pool slots, hence the extra i++.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // Four-byte entries: integer, float, field, method and interface-method refs,
                // name-and-type, dynamic and invokedynamic.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // Method handle: a kind byte and a two-byte index.
                case 15: out.writeByte(in.readByte()); out.writeShort(in.readShort()); break;
                // The rest hold one two-byte index: class, string, method type, module and
                // package.
                default: out.writeShort(in.readShort());
            }
        }
        // All after the pool is copied as is; no entry is added or removed, so every pool index
        // stays valid.
        in.transferTo(out);
        return bytes.toByteArray();
    }

    static String jetifyText(String s) throws IOException {
        // Returning early here means the jetifier config is read only once some name needs it.
        if (!s.contains("android/support/")) return s;
        if (jetifierTypes == null) {
            jetifierTypes = new HashMap<>();
            try (ZipFile z = new ZipFile(arg.get("jetifier"))) {
                String config = new String(z.getInputStream(z.getEntry("default.generated.config")).readAllBytes(), StandardCharsets.UTF_8);
                // Only the type map section, between "map" and "proGuardMap", is scanned; each
                // quoted key: value pair in it becomes one entry.
                config = config.substring(config.indexOf("\"map\""), config.indexOf("\"proGuardMap\""));
                Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]+)\"").matcher(config);
                while (m.find()) jetifierTypes.put(m.group(1), m.group(2));
            }
        }
        // \w excludes '$' and ';', so in Landroid/support/v4/app/Fragment$SavedState; only the
        // outer name matches and is swapped; the L, $SavedState and ; stay. Unmapped names are
        // kept.
        Matcher m = Pattern.compile("android/support/[\\w/]+").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(jetifierTypes.getOrDefault(m.group(), m.group())));
        return m.appendTail(sb).toString();
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // normalize resolves .. parts; entries that would then land outside dir are
                // skipped.
                Path f = dir.resolve(e.getName()).normalize();
                if (e.isDirectory() || !f.startsWith(dir)) continue;
                Files.createDirectories(f.getParent());
                // Files.copy throws if the file already exists, so dir must start empty.
                Files.copy(z.getInputStream(e), f);
            }
        }
    }

    static void copyMissing(Path from, Path to) throws IOException {
        Files.createDirectories(to);
        for (Path f : files(from)) {
            Path t = to.resolve(from.relativize(f).toString());
            // Existing files are kept, so the first copy of a path wins.
            if (Files.exists(t)) continue;
            Files.createDirectories(t.getParent());
            Files.copy(f, t);
        }
    }

    /** Regular files under p (p itself if it is one), sorted; none if p is missing. */
    static List<Path> files(Path p) throws IOException {
        if (!Files.exists(p)) return List.of();
        try (Stream<Path> s = Files.walk(p)) {
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is empty when
            // deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // A negative byte prints as its unsigned value, e.g. -1 as ff.
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
