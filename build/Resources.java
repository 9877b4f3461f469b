// Build step of app: turns the app's res/ and the AARs' res/ into R classes and a resource apk with Debian's aapt 1.
//  1. copies every res/ folder (the app's first: the first -S wins) to <target>/res/, rewriting what aapt 1 rejects;
//  2. builds <target>/delta.apk, package android, with the public framework symbols of android-all (API 35) that
//     Debian's framework-res.apk (API 29) lacks, under their real ids;
//  3. runs aapt package: R for the manifest's package and the extra packages, <target>/resources.ap_ with the assets;
//  4. writes an R class for each AAR package from its R.txt, with the app's final ids;
//  5. writes com/android/tools/test_config.properties for Robolectric into <target>/test-classes.
// Usage: java Resources.java <app dir> <target> <android-libs target> <android-all jar> <extra packages>
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Runs its five steps in a fixed order: aapt needs the rewritten res folders and delta.apk, and
 * the AAR R classes need the R.txt that aapt writes.
 */
public class Resources {
  /**
   * Read once by buildDelta to learn which symbols and type ids it already has, and passed again
   * with -I when packaging the app.
   */
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

  public static void main(String[] args) throws Exception {
    Path app = Paths.get(args[0]).toAbsolutePath().normalize(), target = Paths.get(args[1]).toAbsolutePath();
    Path libs = Paths.get(args[2]).toAbsolutePath(), androidAll = Paths.get(args[3]);
    String extraPackages = args[4];
    // src is resolved beside app: for /m/app it is /m/src/main.
    Path src = app.resolveSibling("src").resolve("main"), manifest = src.resolve("AndroidManifest.xml");

    // The AAR folders come back sorted by name, so the -S order and the generated R classes stay
    // the same from run to run.
    List<Path> aars = list(libs.resolve("aar"));
    List<Path> resDirs = new ArrayList<>(List.of(src.resolve("res")));
    for (Path aar : aars) resDirs.add(aar.resolve("res"));
    // Missing res folders are dropped before numbering, so the copies are numbered without gaps.
    resDirs.removeIf(d -> !Files.isDirectory(d));

    // 1. rewritten copies
    Path resOut = target.resolve("res");
    // Cleared each run, so files from a removed AAR or renamed resource do not linger.
    delete(resOut);
    Map<String, String> macros = new HashMap<>();
    Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
    // Macros are gathered from every res folder before any file is rewritten, so a file can use a
    // macro defined in another folder; for a repeated name, the later folder's text wins.
    for (Path dir : resDirs) for (Path f : files(dir)) if (isValues(f)) {
      Matcher m = macro.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    List<String> sArgs = new ArrayList<>();
    int n = 0;
    for (Path dir : resDirs) {
      // Two-digit names keep the copies in res folder order, with the app's always 00; from the
      // hundredth folder on, names grow to three digits.
      Path out = Files.createDirectories(resOut.resolve(String.format("%02d", n++)));
      for (Path f : files(dir)) {
        Path dest = out.resolve(dir.relativize(f).toString());
        Files.createDirectories(dest.getParent());
        // No replace option is needed: resOut was just cleared and each res folder has its own
        // numbered copy.
        if (!f.toString().endsWith(".xml")) { Files.copy(f, dest); continue; }
        String s = Files.readString(f);
        // A macro reference is replaced only as element text ("@macro/x<") or as a whole quoted
        // attribute value; references in any other position stay as written.
        for (var e : macros.entrySet()) s = s.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
            .replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"");
        // Values files go through fixValues; in every other XML file each quoted "@id/ reference
        // becomes "@+id/, so aapt declares the id when it is used.
        s = isValues(f) ? fixValues(s, macro) : s.replace("\"@id/", "\"@+id/");
        Files.writeString(dest, s);
      }
      sArgs.add("-S");
      sArgs.add(out.toString());
    }

    // 2. the framework symbols that framework-res.apk lacks
    Path delta = target.resolve("delta.apk");
    // Must run before aapt package, which includes delta.apk with -I.
    buildDelta(androidAll, target.resolve("delta"), delta);

    // 3. aapt
    Path gen = target.resolve("generated-sources").resolve("r"), symbols = target.resolve("r-txt");
    delete(gen);
    Files.createDirectories(gen);
    Files.createDirectories(symbols);
    // aapt 1 knows only API 29's foregroundServiceType flags: it gets a copy without them (Robolectric reads the manifest)
    Path aaptManifest = target.resolve("AndroidManifest.xml");
    // Each attribute is removed together with the whitespace before it; the original manifest is
    // left as it is and is the one step 5 hands on.
    Files.writeString(aaptManifest, Files.readString(manifest).replaceAll("\\s+android:foregroundServiceType=\"[^\"]*\"", ""));
    // -m writes R.java under package folders in -J, and --auto-add-overlay lets a later -S folder
    // add resources that the earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", aaptManifest.toString(),
        "-I", FRAMEWORK, "-I", delta.toString()));
    cmd.addAll(sArgs);
    List<Path> assets = new ArrayList<>(List.of(src.resolve("assets")));
    for (Path aar : aars) assets.add(aar.resolve("assets"));
    // Only asset folders that exist are passed, the app's first.
    for (Path a : assets) if (Files.isDirectory(a)) { cmd.add("-A"); cmd.add(a.toString()); }
    // extraPackages is colon-separated, as step 4 splits it; aapt writes an R class for each of
    // these packages as well.
    cmd.addAll(List.of("--extra-packages", extraPackages, "--output-text-symbols", symbols.toString(), "-J", gen.toString(),
        "-F", target.resolve("resources.ap_").toString()));
    // run throws on a nonzero exit, so a failed aapt stops the build before step 4.
    run(cmd, target);
    // src/main/java's com/android/launcher3/Manifest.java is the only class of that name
    try (Stream<Path> s = Files.walk(gen)) { for (Path p : s.filter(p -> p.endsWith("Manifest.java")).toList()) Files.delete(p); }

    // 4. an R class for each AAR package, with the final ids
    Map<String, String> finalIds = new HashMap<>();   // "type name" -> declaration rest
    // Each R.txt line is "type class name value", for example "int attr foo 0x7f010000" or "int[]
    // styleable Bar { 0x7f010000, 0x7f010001 }"; the limit of 4 keeps a value with spaces whole in
    // p[3].
    for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
      String[] p = line.split(" ", 4);
      // The key leaves out the value, so an AAR's line finds the app's final id whatever id the
      // AAR was built with.
      finalIds.put(p[1] + " " + p[2], line);
    }
    Map<String, Set<String>> byPackage = new TreeMap<>();
    // aapt already wrote R for these packages in step 3, so no second R class is made for them.
    Set<String> own = new HashSet<>(Arrays.asList(extraPackages.split(":")));
    own.add(packageOf(Files.readString(manifest)));
    for (Path aar : aars) {
      Path rtxt = aar.resolve("R.txt"), am = aar.resolve("AndroidManifest.xml");
      // An AAR without both an R.txt and a manifest gets no R class.
      if (!Files.exists(rtxt) || !Files.exists(am)) continue;
      String pkg = packageOf(Files.readString(am));
      if (own.contains(pkg)) continue;
      // AARs that share a package share one key set and so get one joined R class.
      Set<String> keys = byPackage.computeIfAbsent(pkg, k -> new TreeSet<>());
      for (String line : Files.readAllLines(rtxt)) {
        String[] p = line.split(" ", 4);
        // Only names that the app's R.txt also holds are kept; lines with fewer than four fields
        // are skipped.
        if (p.length == 4 && finalIds.containsKey(p[1] + " " + p[2])) keys.add(p[1] + " " + p[2]);
      }
    }
    for (var e : byPackage.entrySet()) {
      Map<String, StringBuilder> types = new TreeMap<>();
      for (String key : e.getValue()) {
        String[] p = finalIds.get(key).split(" ", 4);
        // Array values are rewrapped as Java initializers: "{ 0x7f010000, 0x7f010001 }" loses its
        // braces, is trimmed and becomes "{0x7f010000, 0x7f010001}".
        String value = p[0].equals("int[]") ? "{" + p[3].replaceAll("^\\{|\\}$", "").trim() + "}" : p[3];
        // Fields are grouped by R.txt class into nested classes; TreeMap and TreeSet keep both
        // classes and fields in name order.
        types.computeIfAbsent(p[1], k -> new StringBuilder())
            .append("    public static final ").append(p[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
      }
      StringBuilder r = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
      for (var t : types.entrySet()) r.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
      // Package a.b becomes gen/a/b/R.java, next to the R classes aapt wrote.
      Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(file.getParent());
      Files.writeString(file, r.append("}\n"));
    }

    // 5. Robolectric's view of the built app
    Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(config.getParent());
    // Points at the original manifest, not aapt's stripped copy, along with step 3's resource apk
    // and the manifest's package.
    Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
        + "\nandroid_custom_package=" + packageOf(Files.readString(manifest)) + "\n");
  }

  /**
   * Rewrites a values file's text with regexes, so only the exact spellings matched below change:
   * macro definitions are removed, id elements become items, bare-number dimens become fractions
   * and declare-styleable bodies are tidied.
   */
  static String fixValues(String s, Pattern macro) {
    s = macro.matcher(s).replaceAll("");
    // <id name="x"/> and <id name="x"></id> both become <item type="id" name="x"/>; an id element
    // with any other attribute is left unchanged.
    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
        .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
        .replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
    Matcher m = Pattern.compile("(?s)(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)").matcher(s);
    StringBuilder out = new StringBuilder();
    while (m.find()) {
      // An attr ends at "/>" or at the first "</attr>" after it, since the match is lazy.
      Matcher a = Pattern.compile("(?s)<attr\\b[^>]*?(/>|>.*?</attr>)").matcher(m.group(2));
      Set<String> seen = new HashSet<>();
      StringBuilder body = new StringBuilder();
      while (a.find()) {
        String attr = a.group();
        Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(attr);
        String nm = name.find() ? name.group(1) : "";
        // A repeated attr name within one styleable is removed and the first one is kept.
        if (!seen.add(nm)) { a.appendReplacement(body, ""); continue; }
        // Framework attrs (android:...) lose their format attribute and keep the rest.
        if (nm.startsWith("android:")) attr = attr.replaceAll("\\s+format=\"[^\"]*\"", "");
        a.appendReplacement(body, Matcher.quoteReplacement(attr));
      }
      a.appendTail(body);
      // quoteReplacement stops $ and \ in the text from being read as group references.
      m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
    }
    m.appendTail(out);
    return out.toString();
  }

  /**
   * Builds an apk of package android that declares, under their real ids, the int fields of
   * android.R's nested classes in androidAll that FRAMEWORK's dump does not list, each with a
   * placeholder value; work is deleted and rebuilt each time.
   */
  static void buildDelta(Path androidAll, Path work, Path apk) throws Exception {
    Map<String, Integer> typeIds = new HashMap<>();
    Set<String> present = new HashSet<>();
    Pattern spec = Pattern.compile("spec resource 0x([0-9a-f]{8}) android:([^/]+)/([^:]+):");
    for (String line : output(List.of("aapt", "dump", "resources", FRAMEWORK)).split("\n")) {
      Matcher m = spec.matcher(line);
      if (!m.find()) continue;
      // The type id is the id's second byte: 0x01040000 >> 16 & 0xff gives 0x04; each type keeps
      // the last id read for it.
      typeIds.put(m.group(2), (int) (Long.parseLong(m.group(1), 16) >> 16 & 0xff));
      present.add(m.group(2) + "/" + m.group(3));
    }
    StringBuilder pub = new StringBuilder(), values = new StringBuilder();
    // With a null parent, android.R is loaded only from androidAll and not from the classpath this
    // step runs on.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      for (Class<?> type : cl.loadClass("android.R").getClasses()) {
        String t = type.getSimpleName();
        for (var f : type.getFields()) {
          // Only int fields are taken, so int[] styleable arrays are skipped, as are names
          // FRAMEWORK already has.
          if (f.getType() != int.class || present.contains(t + "/" + f.getName())) continue;
          int id = f.getInt(null);
          // A type FRAMEWORK lacks entirely is skipped as well.
          if (!typeIds.containsKey(t) || (id >> 16 & 0xff) != typeIds.get(t)) continue;   // aapt 1 holds one type id a type
          // %08x prints the id as eight hex digits: 16842752 becomes 0x01010000.
          pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t, f.getName(), id));
          // Each public entry also gets a definition with a placeholder of the right kind; a
          // string's text, for example, is its own name.
          values.append(switch (t) {
            case "attr" -> "  <attr name=\"" + f.getName() + "\"/>\n";
            case "style" -> "  <style name=\"" + f.getName() + "\"/>\n";
            case "color", "drawable" -> "  <item type=\"" + t + "\" name=\"" + f.getName() + "\">#ff000000</item>\n";
            case "dimen" -> "  <dimen name=\"" + f.getName() + "\">0dp</dimen>\n";
            case "integer" -> "  <integer name=\"" + f.getName() + "\">0</integer>\n";
            case "bool" -> "  <bool name=\"" + f.getName() + "\">false</bool>\n";
            case "string" -> "  <string name=\"" + f.getName() + "\">" + f.getName() + "</string>\n";
            default -> "  <item type=\"" + t + "\" name=\"" + f.getName() + "\"/>\n";
          });
        }
      }
    }
    delete(work);
    Files.createDirectories(work.resolve("res/values"));
    Files.writeString(work.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(work.resolve("res/values/public.xml"), "<resources>\n" + pub + "</resources>\n");
    Files.writeString(work.resolve("res/values/values.xml"), "<resources>\n" + values + "</resources>\n");
    run(List.of("aapt", "package", "-f", "-x", "-M", work.resolve("AndroidManifest.xml").toString(), "-S", work.resolve("res").toString(),
        "-F", apk.toString()), work);
  }

  /**
   * Returns the first package="..." anywhere in the text, or "" if there is none.
   */
  static String packageOf(String manifest) {
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
    return m.find() ? m.group(1) : "";
  }

  /**
   * A file counts as a values file when its parent folder's name starts with "values", as in
   * values-v21.
   */
  static boolean isValues(Path f) { return f.getParent().getFileName().toString().startsWith("values"); }

  /**
   * A missing folder gives an empty list; entries are sorted by path.
   */
  static List<Path> list(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) { return s.sorted().toList(); }
  }

  /**
   * Walks all subfolders and returns only regular files, sorted, so files are copied and macros
   * read in a fixed order.
   */
  static List<Path> files(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().toList(); }
  }

  static void delete(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    // Reverse path order puts children before their parent, so each folder is already empty when
    // it is deleted.
    try (Stream<Path> s = Files.walk(dir)) { for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p); }
  }

  /**
   * Reads all output before waitFor so the process cannot stall on a full pipe; the exit code is
   * not checked.
   */
  static String output(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    p.waitFor();
    return out;
  }

  static void run(List<String> cmd, Path dir) throws Exception {
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    // Drops blank lines, lines about ResourceType and missing-package warnings; the rest is
    // printed, and only then does a nonzero exit fail the build.
    String shown = Arrays.stream(out.split("\n")).filter(l -> !l.isBlank() && !l.contains("ResourceType") && !l.startsWith("warning: Package not found")).collect(Collectors.joining("\n"));
    if (!shown.isEmpty()) System.out.println(shown);
    if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + ")");
  }
}
