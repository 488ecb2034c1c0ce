// Stand-in for the app's backend: the small catalogue that the backend stand-in server ships.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The catalogue of the stand-in server: music, sounds, catalogue fonts, font borders, static and
 * text stickers, and the latest app version, with the files they name. Audio and images are
 * generated (tones and solid pictures); fonts are copies of fonts this machine has.
 */
final class DataSet {

    /** Files served under /files/, by path. */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    final List<Map<String, Object>> musicCategories = new ArrayList<>();
    final List<Map<String, Object>> soundCategories = new ArrayList<>();
    /** Music with its category_id. */
    final List<Map<String, Object>> music = new ArrayList<>();
    /** Sounds with their category_id. */
    final List<Map<String, Object>> sounds = new ArrayList<>();
    final List<Map<String, Object>> fonts = new ArrayList<>();
    final List<Map<String, Object>> fontBorders = new ArrayList<>();
    final List<Map<String, Object>> stickerCategories = new ArrayList<>();
    final List<Map<String, Object>> stickers = new ArrayList<>();
    final List<Map<String, Object>> textStickers = new ArrayList<>();
    final Map<String, Object> version = new LinkedHashMap<>();

    private static final String CREATED = "1483228800";
    private static final String FONT_DIR = "/usr/share/fonts/truetype/dejavu/";

    DataSet() throws IOException {
        musicCategories.add(entry("id", "1", "category_name", "Light"));
        musicCategories.add(entry("id", "2", "category_name", "Calm"));
        soundCategories.add(entry("id", "1", "category_name", "Nature"));
        soundCategories.add(entry("id", "2", "category_name", "Effects"));

        String[] musicNames = {"Morning Walk", "Paper Boats", "Summer Light", "Slow River", "Night Train"};
        for (int i = 0; i < musicNames.length; i++) {
            int id = i + 1;
            String path = "music/" + id + ".wav";
            files.put(path, tone(220 + 55 * i, 2));
            files.put("music/" + id + ".png", picture(64, 64, 0x3c78c8 + 0x1e0000 * i));
            music.add(entry("id", id, "music_name", musicNames[i], "music_url", path,
                    "duration", "2000", "created_time", CREATED, "cover", "music/" + id + ".png",
                    "is_new", i == 0 ? 1 : 0, "category_id", i < 4 ? "1" : "2"));
        }
        // Calm holds more than one page of the 20 tracks that the online list asks for at a time.
        for (int id = 6; id <= 25; id++) {
            files.put("music/" + id + ".wav", files.get("music/5.wav"));
            music.add(entry("id", id, "music_name", "Calm Tune " + id, "music_url", "music/" + id + ".wav",
                    "duration", "2000", "created_time", CREATED, "cover", "music/5.png", "is_new", 0, "category_id", "2"));
        }
        String[] soundNames = {"Rain", "Birds", "Bell"};
        for (int i = 0; i < soundNames.length; i++) {
            int id = i + 1;
            String path = "sound/" + id + ".wav";
            files.put(path, tone(880 + 110 * i, 1));
            files.put("sound/" + id + ".png", picture(64, 64, 0xc8783c + 0x28 * i));
            sounds.add(entry("id", id, "sound_name", soundNames[i], "sound_file_url", path,
                    "duration", "1000", "created_time", CREATED, "cover_url", "sound/" + id + ".png",
                    "is_new", 0, "category_id", i < 2 ? "1" : "2"));
        }

        String[][] fontFiles = {{"dejavu_sans", "DejaVu Sans", "DejaVuSans.ttf"},
                {"dejavu_serif", "DejaVu Serif", "DejaVuSerif.ttf"},
                {"dejavu_mono", "DejaVu Sans Mono", "DejaVuSansMono.ttf"}};
        for (String[] font : fontFiles) {
            File file = new File(FONT_DIR + font[2]);
            if (file.isFile()) {
                files.put("fonts/" + font[0] + ".ttf", Files.readAllBytes(file.toPath()));
                fonts.add(entry("fontIdNo", font[0], "fontName", font[1], "downloadUrl", "fonts/" + font[0] + ".ttf"));
            }
        }

        int[] borderColors = {0xffcc00, 0x00aaff, 0xff5078};
        for (int i = 0; i < borderColors.length; i++) {
            int id = i + 1;
            files.put("borders/" + id + ".png", picture(48, 32, borderColors[i]));
            files.put("borders/" + id + "_big.png", picture(300, 200, borderColors[i]));
            fontBorders.add(entry("id", String.valueOf(id), "text", "Border " + id, "font_size", "32",
                    "font_color", "#FFFFFF", "lt_coordinate", "30,40", "rb_coordinate", "270,160",
                    "image_url", "borders/" + id + ".png", "big_image_url", "borders/" + id + "_big.png",
                    "created_time", CREATED, "updated_time", CREATED,
                    "big_image_width", 300, "big_image_height", 200));
        }

        stickerCategories.add(entry("id", "1", "category_name", "Shapes"));
        stickerCategories.add(entry("id", "2", "category_name", "Colours"));
        String[] stickerNames = {"Red", "Green", "Blue", "Orange"};
        int[] stickerColors = {0xff0000, 0x00c000, 0x0000ff, 0xff9900};
        for (int i = 0; i < stickerNames.length; i++) {
            int id = i + 1;
            files.put("stickers/" + id + ".png", picture(64, 64, stickerColors[i]));
            files.put("stickers/" + id + "_big.png", picture(256, 256, stickerColors[i]));
            stickers.add(entry("id", String.valueOf(id), "decal_name", stickerNames[i],
                    "category_id", i < 2 ? "1" : "2", "image_url", "stickers/" + id + ".png",
                    "big_image_url", "stickers/" + id + "_big.png",
                    "big_image_width", "256", "big_image_height", "256"));
        }
        String[] texts = {"Hello", "Wow"};
        for (int i = 0; i < texts.length; i++) {
            int id = i + 1;
            files.put("textstickers/" + id + ".png", picture(64, 40, 0x404040));
            files.put("textstickers/" + id + "_big.png", picture(320, 200, 0x404040));
            textStickers.add(entry("id", String.valueOf(id), "text", texts[i], "font_size", "36",
                    "font_color", "#FFEE00", "lt_coordinate", "40,50", "rb_coordinate", "280,150",
                    "image_url", "textstickers/" + id + ".png",
                    "big_image_url", "textstickers/" + id + "_big.png",
                    "big_image_width", "320", "big_image_height", "200"));
        }

        files.put("app/videomaster-2.apk", "stand-in package of version 2.0.0".getBytes("UTF-8"));
        version.put("version_code", "2");
        version.put("version_name", "2.0.0");
        version.put("app_file_url", "app/videomaster-2.apk");
        version.put("feature", "Subtitles and stickers from the catalogue");
        version.put("created_time", CREATED);
    }

    /** A map of the given key and value pairs, in order. */
    static Map<String, Object> entry(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** A mono 16-bit 8 kHz WAV file of a sine tone. */
    static byte[] tone(int hertz, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, rate, 4);
        writeInt(out, rate * 2, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        writeAscii(out, "data");
        writeInt(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeInt(out, (int) (8000 * Math.sin(2 * Math.PI * hertz * i / rate)), 2);
        }
        return out.toByteArray();
    }

    /** A PNG of one solid colour, given as 0xRRGGBB. */
    static byte[] picture(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeBigEndian(header, width);
        writeBigEndian(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(data);
        raw.writeTo(deflater);
        deflater.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", data.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        writeBigEndian(png, body.length);
        byte[] name = type.getBytes("US-ASCII");
        png.write(name);
        png.write(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        writeBigEndian(png, (int) crc.getValue());
    }

    private static void writeBigEndian(ByteArrayOutputStream out, int value) {
        for (int i = 3; i >= 0; i--) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        for (int i = 0; i < text.length(); i++) {
            out.write(text.charAt(i));
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
