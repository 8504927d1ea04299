// Writes the placeholder icons of src/main/res/drawable that stand for a button or an icon with
// no text of its own: one solid rounded shape each, in the colour the placeholder had, with a
// short word cut out of it as transparent letters, so that the word reads in any tint the code
// puts on the icon. Uses the JDK's own fonts. Run from the project root:
//   java scripts/make_icons.java
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class make_icons {
    // name, word, and a new width and height where the old size holds no word (0: as it was)
    static final Object[][] ICONS = {
        {"an_player_play", "Play", 0, 0}, {"an_player_pause", "Pause", 0, 0},
        {"an_player_prev", "Prev", 0, 0}, {"an_player_next", "Next", 0, 0},
        {"an_player_share", "Share", 0, 0}, {"an_player_sleep_timer", "Sleep", 0, 0},
        {"an_player_alarm", "Alarm", 0, 0}, {"an_player_expand", "Open", 0, 0},
        {"an_player_full_screen", "Full", 0, 0}, {"an_player_stream_list", "List", 0, 0},
        {"an_player_ctl", "Call", 0, 0}, {"an_player_loading", "Loading", 0, 0},
        {"an_play_btn", "Play", 0, 0}, {"an_article_preview_play", "Play", 0, 0},
        {"ic_menu_white_24dp", "Menu", 0, 0}, {"an_back", "Back", 0, 0},
        {"an_close", "Close", 0, 0}, {"an_refresh", "Retry", 0, 0},
        {"ic_expand_more_white_24dp", "More", 0, 0}, {"an_programs_expand", "More", 0, 0},
        {"an_stream_more", "More", 28, 14}, {"an_send", "Send", 0, 0},
        {"p_u_download", "Get", 0, 0}, {"p_u_stop_download", "Stop", 0, 0},
        {"p_u_delete", "Del", 24, 12}, {"an_download_success", "Done", 0, 0},
        {"p_u_notification", "Alerts", 0, 0}, {"p_u_settings", "Setup", 0, 0},
        {"an_program_channel_follow_btn", "Follow", 0, 0},
        {"an_program_channel_followed_btn", "Following", 0, 0},
        {"an_admin_ic_notification_sent", "Sent", 0, 0},
        {"an_admin_ic_notification_scheduled", "Later", 0, 0},
        {"an_admin_toggle_on", "On", 0, 0}, {"an_admin_toggle_off", "Off", 0, 0},
        {"an_ic_stream_headphones", "Aud", 0, 0}, {"an_ic_stream_video", "Vid", 0, 0},
        {"facebook_icon", "FB", 0, 0}, {"twitter_icon", "TW", 0, 0}, {"rss_icon", "RSS", 0, 0},
    };

    public static void main(String[] args) throws Exception {
        File dir = new File("src/main/res/drawable");
        for (Object[] icon : ICONS) {
            File file = new File(dir, icon[0] + ".png");
            BufferedImage old = ImageIO.read(file);
            int width = (Integer) icon[2] > 0 ? (Integer) icon[2] : old.getWidth();
            int height = (Integer) icon[3] > 0 ? (Integer) icon[3] : old.getHeight();
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(mainColour(old));
            int arc = Math.min(width, height) / 3;
            g.fillRoundRect(0, 0, width, height, arc, arc);
            String word = (String) icon[1];
            int size = height;
            FontMetrics metrics;
            do {
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
                metrics = g.getFontMetrics();
            } while (size > 4 && (metrics.stringWidth(word) > width - 2 || metrics.getAscent() - metrics.getDescent() > height - 4));
            g.setComposite(AlphaComposite.DstOut);
            g.setColor(Color.BLACK);
            int capHeight = metrics.getAscent() - metrics.getDescent();
            g.fill(g.getFont().createGlyphVector(g.getFontRenderContext(), word)
                    .getOutline((width - metrics.stringWidth(word)) / 2f, (height + capHeight) / 2f));
            g.dispose();
            ImageIO.write(image, "png", file);
        }
    }

    /** The most common opaque colour of the old placeholder. */
    static Color mainColour(BufferedImage image) {
        Map<Integer, Integer> counts = new HashMap<>();
        int best = 0xFF808080;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                if ((argb >>> 24) > 200 && counts.merge(argb, 1, Integer::sum) > counts.getOrDefault(best, 0)) {
                    best = argb;
                }
            }
        }
        return new Color(best, true);
    }
}
