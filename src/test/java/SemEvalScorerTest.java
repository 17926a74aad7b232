/*
 * Runs the SemEvalScorer program in a separate JVM against small gold and submission files and
 * checks what it prints and its exit code. Each test writes its inputs with file, passes the
 * returned paths to start, and asserts on the combined output. The cases cover scoring with
 * partial coverage, the warnings for non-integer and out-of-range scores, the usage message, and
 * the two fatal input errors.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SemEvalScorerTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so every test can reuse the
     * names gold and sub.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Starts the program in its own JVM, as a user does, and returns what it prints. */
    private String start(int expectedExit, String... args) throws Exception {
        // Uses the running JVM's own java binary, with the classpath set to the directory or jar
        // that SemEvalScorer was loaded from.
        List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                Paths.get(SemEvalScorer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .toString(),
                "SemEvalScorer"));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout lets tests find warnings and error messages in the one
        // returned string.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // All output is read before waitFor, so the child cannot block on a full pipe; the output
        // is the failure message.
        assertEquals(out, expectedExit, process.waitFor());
        return out;
    }

    private String file(String name, String content) throws Exception {
        File f = folder.newFile(name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    @Test
    public void scoresSubmissionAgainstGold() throws Exception {
        String out = start(0, file("gold", "1\t3\n2\t-2\n3\t5\n4\t0\n5\t1\n"),
                file("sub", "1\t2\n2\t-1\n3\t4\n"));
        // Penalty is the unscored share of gold, 2 of 5 = 0.4, and the final score is 0.9912 * (1
        // - 0.4) = 0.5947.
        assertTrue(out, out.contains("Number of Gold entries:: 5"));
        assertTrue(out, out.contains("Number of Submitted entries:: 3"));
        // 28 / (sqrt(38) * sqrt(21)); coverage 3 of 5
        assertTrue(out, out.contains(
                "Cosine Similarity Score::0.9912\t\tPenalty::0.4\t\tFinal Score::0.5947"));
    }

    @Test
    public void appliesInputRules() throws Exception {
        // 4.4 rounds to 4, 7 is out of range, blank line skipped, a's last score (1) kept
        String gold = file("gold", "a\t2\nb\t4.4\n\nc\t7\na\t1\n");
        // z has no gold score and is ignored
        String sub = file("sub", "a\t3\nb\t2\nz\t5\n");
        String out = start(0, gold, sub);
        assertTrue(out, out.contains("Warning: 4.4 is not Integer, converted to 4."));
        assertTrue(out, out.contains("Warning: 7.0 is not within range +5 and -5, skipping input!"));
        assertFalse(out, out.contains("Data format error"));
        assertTrue(out, out.contains("Number of Gold entries:: 2"));
        assertTrue(out, out.contains("Number of Submitted entries:: 2"));
        // 11 / (sqrt(17) * sqrt(13)); both gold ids scored
        assertTrue(out, out.contains(
                "Cosine Similarity Score::0.7399\t\tPenalty::0\t\tFinal Score::0.7399"));
    }

    @Test
    public void fewerThanTwoArgumentsPrintsUsage() throws Exception {
        // A missing argument prints usage but still exits with 0.
        String out = start(0, "gold");
        assertTrue(out, out.contains("Wrong input format!!!!!"));
        assertTrue(out, out.contains("Input format:: java CosineSimilarity #goldFile #testfile"));
    }

    @Test
    public void lineWithoutTabPrintsDataFormatMessageAndStops() throws Exception {
        // A space instead of a tab is fatal and exits with 1 before any score is printed.
        String out = start(1, file("gold", "1 3\n"), file("sub", "1\t3\n"));
        assertTrue(out, out.contains("Data format error!!!!\nData format:: Tweet id\tscore"));
        assertFalse(out, out.contains("Cosine Similarity Score"));
    }

    @Test
    public void unreadableInputPrintsErrorAndStops() throws Exception {
        // a header line's score is not a number
        String out = start(1, file("gold", "1\t3\n"), file("sub", "id\tscore\n1\t3\n"));
        assertTrue(out, out.contains("Input error!!!!\nFor input string: \"score\""));
        assertFalse(out, out.contains("Cosine Similarity Score"));
    }
}
