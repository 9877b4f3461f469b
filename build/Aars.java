// Build step of android-libs: unpacks each AAR that maven-dependency-plugin copied to <target>/aars to
// <target>/aar/<group.artifact>/ (resources, assets, R.txt, manifest) and extracts its classes.jar and libs/*.jar
// into <target>/classes, or into <target>/test-classes for the test-only AARs named in the second argument.
// Usage: java Aars.java <target> <comma-separated test-only AAR names>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class Aars {
  public static void main(String[] args) throws IOException {
    Path target = Paths.get(args[0]);
    // The names are compared with each AAR's file name minus ".aar", so they are given without the
    // extension.
    Set<String> testOnly = new HashSet<>(Arrays.asList(args[1].split(",")));
    try (DirectoryStream<Path> aars = Files.newDirectoryStream(target.resolve("aars"), "*.aar")) {
      for (Path aar : aars) {
        // Only a trailing ".aar" is removed: "x.y.aar" becomes "x.y", which names the AAR's folder
        // and is checked against the test-only set.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        // Nothing is skipped here, so the AAR's manifest and R.txt stay in its folder.
        unzip(Files.newInputStream(aar), dir, null);
        Path classes = target.resolve(testOnly.contains(name) ? "test-classes" : "classes");
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
          try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) { libs.forEach(jars::add); }
        // All jars of all AARs unpack into one shared folder, and a later jar's entry replaces an
        // earlier one at the same path; skipping each jar's META-INF/MANIFEST.MF keeps their
        // manifests from overwriting one another.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classes, "META-INF/MANIFEST.MF");
      }
    }
  }

  /**
   * Writes every entry of the stream under dir, except the one named skip, and closes the stream
   * when done, even on failure.
   */
  static void unzip(InputStream in, Path dir, String skip) throws IOException {
    try (ZipInputStream zip = new ZipInputStream(in)) {
      for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
        if (e.getName().equals(skip)) continue;
        Path out = dir.resolve(e.getName()).normalize();
        // An entry whose normalized path leaves dir, such as "../x", is dropped and not written.
        if (!out.startsWith(dir)) continue;
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        // Archives need not hold directory entries, so each file's parent folders are created
        // first.
        Files.createDirectories(out.getParent());
        Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
