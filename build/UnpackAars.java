/*
 * Unpacks AAR libraries under a build directory. Each .aar in aar-main and aar-test is copied out
 * entry by entry into its own folder under aar. Any classes.jar found there is then expanded into
 * classes or test-classes. main handles the main set before the test set, and both share one
 * resource root, so a test AAR with the same file name overwrites files written for the main one.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper: unzips each AAR that Maven copied to target/aar-main and target/aar-test into
 * target/aar/<group.artifact>/ (for aapt's -S) and extracts its classes.jar into
 * target/classes or target/test-classes, which Maven already puts on the class paths.
 * Usage: java UnpackAars.java <target dir>
 */
public class UnpackAars {

    public static void main(String[] args) throws IOException {
        // args[0] is required; with no argument this throws ArrayIndexOutOfBoundsException.
        File target = new File(args[0]);
        new File(target, "generated-sources/r").mkdirs();
        unpack(new File(target, "aar-main"), new File(target, "aar"), new File(target, "classes"));
        unpack(new File(target, "aar-test"), new File(target, "aar"), new File(target, "test-classes"));
    }

    private static void unpack(File aars, File resDir, File classesDir) throws IOException {
        // listFiles gives null when the folder is missing or is not a directory, so a build
        // without test AARs skips that set.
        File[] files = aars.listFiles((dir, name) -> name.endsWith(".aar"));
        if (files == null) return;
        for (File aar : files) {
            // Only a trailing .aar is cut: lib.core.aar becomes folder lib.core.
            Path out = new File(resDir, aar.getName().replaceAll("\\.aar$", "")).toPath();
            try (ZipFile zip = new ZipFile(aar)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry.isDirectory()) continue;
                    Path file = out.resolve(entry.getName()).normalize();
                    Files.createDirectories(file.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
                    }
                    // classes.jar is extracted from the copy just written to disk, so this step
                    // must follow the copy. Every AAR of a set extracts into the same classes
                    // folder, and later files replace earlier ones.
                    if (entry.getName().equals("classes.jar")) {
                        extractJar(file, classesDir.toPath());
                    }
                }
            }
        }
    }

    private static void extractJar(Path jar, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                Path file = dest.resolve(entry.getName()).normalize();
                Files.createDirectories(file.getParent());
                // Files.copy reads the ZipInputStream only to the end of the current entry and
                // leaves it open for getNextEntry.
                Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
