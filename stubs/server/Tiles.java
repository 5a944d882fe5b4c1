/*
 * STAND-IN (not the product): part of the replacement server in stubs/server.
 * Map tiles: a plain generated 256×256 JPEG per tile (colour and pattern from level, column and
 * row; the coordinates drawn as text), and small generated PNG pictures for the catalogue.
 */
package server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

import javax.imageio.ImageIO;

final class Tiles {

    private Tiles() {
    }

    static byte[] jpeg(int level, int x, int y, int version) {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            int h = Math.abs((level * 73856093) ^ (x * 19349663) ^ (y * 83492791));
            float hue = (h % 360) / 360f;
            g.setColor(Color.getHSBColor(hue, 0.18f, 0.96f));
            g.fillRect(0, 0, 256, 256);
            // a "block" pattern whose spacing follows the level and whose offset follows x, y
            g.setColor(Color.getHSBColor(hue, 0.35f, 0.85f));
            int step = 16 << Math.max(0, Math.min(3, level - 15));
            int ox = (x * 37) % step, oy = (y * 53) % step;
            for (int i = -ox; i < 256; i += step) {
                g.fillRect(i, 0, 3, 256);
            }
            for (int j = -oy; j < 256; j += step) {
                g.fillRect(0, j, 256, 3);
            }
            g.setColor(Color.GRAY);
            g.setStroke(new BasicStroke(1));
            g.drawRect(0, 0, 255, 255);
            label(g, level, x, y, version);
        } finally {
            g.dispose();
        }
        return encode(img, "jpg");
    }

    /** The coordinates as text; skipped where the JDK has no fonts (the colours still differ per tile). */
    private static void label(Graphics2D g, int level, int x, int y, int version) {
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
            g.drawString("L" + level, 10, 28);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
            g.drawString(x + "," + y, 10, 52);
            g.drawString("v" + version, 10, 76);
            double lng = x / Math.pow(2, level) * 360 - 180;
            double n = Math.PI - 2 * Math.PI * y / Math.pow(2, level);
            double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
            g.drawString(String.format(Locale.ROOT, "%.4f,%.4f", lat, lng), 10, 246);
        } catch (RuntimeException | Error e) {
            if (e instanceof OutOfMemoryError) {
                throw e;
            }
        }
    }

    /** A flat coloured square with a label, for banner and service pictures. */
    static byte[] png(String label, int width, int height, Color color) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setColor(color);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.WHITE);
            try {
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, height / 5)));
                g.drawString(label, 8, height / 2 + height / 10);
            } catch (RuntimeException | Error e) {
                if (e instanceof OutOfMemoryError) {
                    throw e;
                }
            }
        } finally {
            g.dispose();
        }
        return encode(img, "png");
    }

    private static byte[] encode(BufferedImage img, String format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(img, format, out)) {
                throw new IOException("no ImageIO writer for " + format);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
