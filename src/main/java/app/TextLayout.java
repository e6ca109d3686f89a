package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Lays a text out in lines no wider than the given width; a ">" word forces a line break
final class TextLayout {

    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    final String[] lines;
    private final int height;

    TextLayout(String text, int width, int height) {
        this.height = height;
        Vector result = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end == -1) {
                end = text.length();
            }
            String word = text.substring(start, end);
            start = end + 1;
            if (word.length() == 0) {
                continue;
            }
            boolean lineBreak = word.equals(">");
            if (line.length() > 0 && (lineBreak || font.stringWidth(line.toString() + " " + word) > width)) {
                result.addElement(line.toString());
                line.setLength(0);
            }
            if (!lineBreak) {
                line.append(line.length() > 0 ? " " : "").append(word);
            }
        }
        if (line.length() > 0) {
            result.addElement(line.toString());
        }
        lines = new String[result.size()];
        result.copyInto(lines);
    }

    // draws the lines from the top y down to the bottom margin, a page at a time: the pages take turns every 4 seconds
    final void paint(Graphics g, int x, int y, int bottomMargin) {
        int perPage = Math.max(1, (height - bottomMargin - y) / font.getHeight());
        int pages = (lines.length + perPage - 1) / perPage;
        int first = (int) (System.currentTimeMillis() / 4000 % Math.max(1, pages)) * perPage;
        g.setFont(font);
        for (int i = first; i < lines.length && i < first + perPage; i++) {
            g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight();
        }
    }
}
