// Part of the ERP backend stand-in (no real backend can be had): SMS codes and slide puzzles it
// makes and checks.
package erp.backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * SMS: a code of 4 digits is made per phone and "sent" by printing it (the stand-in's log, or
 * standard output); a request carrying a phone and a code passes only with the code last sent to
 * that phone.
 *
 * <p>Slide puzzle: a background of {@link #WIDTH}x{@link #HEIGHT} (the puzzle's width in dp that
 * the app's dialogs use) with a square piece cut out at a random x; the answer gives the
 * background, the piece and the piece's y (the bean the app reads: bgImg, smallImg, y, and
 * verifyId). A check accepts an x within {@link #TOLERANCE} of the cut, then the puzzle is used up;
 * after {@link #TRIES} misses it is dropped too.
 */
final class Checks {

    static final int WIDTH = 260;
    static final int HEIGHT = 130;
    static final int PIECE = 40;
    static final int TOLERANCE = 4;
    static final int TRIES = 5;
    /** The colour of the cut-out in the background. */
    static final int HOLE = 0xFF202020;

    private static final class Puzzle {
        final int x;
        int misses;

        Puzzle(int x) {
            this.x = x;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Puzzle> puzzles = new HashMap<>();
    private final PrintStream log;

    Checks(PrintStream log) {
        this.log = log;
    }

    synchronized void clear() {
        codes.clear();
        puzzles.clear();
    }

    /** Makes and "sends" a code to the phone; returns it. */
    synchronized String sendSms(String collection, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        (log != null ? log : System.out).println("SMS to " + phone + ": verification code " + code);
        return code;
    }

    synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    synchronized boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    /** A new puzzle, kept under its verifyId and as the controller's latest. */
    synchronized JsonObject newPuzzle(String collection) throws IOException {
        int x = PIECE + random.nextInt(WIDTH - 2 * PIECE - 10);
        int y = 10 + random.nextInt(HEIGHT - PIECE - 20);
        BufferedImage bg = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        BufferedImage piece = new BufferedImage(PIECE, PIECE, BufferedImage.TYPE_INT_ARGB);
        float hue = random.nextFloat();
        for (int i = 0; i < WIDTH; i++) {
            for (int j = 0; j < HEIGHT; j++) {
                int rgb = Color.HSBtoRGB(hue + i / (float) WIDTH / 3, 0.35f + 0.3f * j / HEIGHT, 0.75f + 0.2f * ((i * 7 + j * 3) % 17) / 17f);
                boolean inPiece = i >= x && i < x + PIECE && j >= y && j < y + PIECE;
                if (inPiece) {
                    piece.setRGB(i - x, j - y, rgb);
                }
                bg.setRGB(i, j, inPiece ? HOLE : rgb);
            }
        }
        String verifyId = UUID.randomUUID().toString().replace("-", "");
        Puzzle puzzle = new Puzzle(x);
        puzzles.put(verifyId, puzzle);
        puzzles.put(collection, puzzle);
        JsonObject answer = new JsonObject();
        answer.addProperty("verifyId", verifyId);
        answer.addProperty("bgImg", png(bg));
        answer.addProperty("smallImg", png(piece));
        answer.addProperty("y", y);
        return answer;
    }

    /** Whether x is within the tolerance of the puzzle named by verifyId (else the controller's latest). */
    synchronized boolean solve(String collection, String verifyId, String x) {
        String key = verifyId != null && puzzles.containsKey(verifyId) ? verifyId : collection;
        Puzzle puzzle = puzzles.get(key);
        if (puzzle == null || x == null) {
            return false;
        }
        int given;
        try {
            given = (int) Math.round(Double.parseDouble(x.trim()));
        } catch (NumberFormatException e) {
            return false;
        }
        boolean hit = Math.abs(given - puzzle.x) <= TOLERANCE;
        if (hit || ++puzzle.misses >= TRIES) {
            puzzles.values().removeIf(one -> one == puzzle);
        }
        return hit;
    }

    private static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
