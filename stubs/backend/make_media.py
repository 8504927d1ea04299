# Stand-in for the app's backend server (which can't be had): makes its small media files.
# Run from the project root: python3 stubs/backend/make_media.py
# - audio/live.mp3: 1 s of silent MPEG-1 Layer III frames, 128 kbit/s, 48 kHz mono (16000 bytes/s),
#   looped by the live stream endpoint.
# - episodes/<station>-ep<n>.mp3: silent MPEG-2 Layer III frames, 8 kbit/s, 16 kHz mono
#   (1000 bytes/s), as long as the "duration" the data gives them.
# - video/<station>-clip.mp4: a placeholder (an ftyp box and padding, not playable video).
# - images/*.png: small generated PNGs (logos, posters, photos, thumbnails, weather icon).
import os
import struct
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "media")
STATIONS = ["harbor", "valley-sports"]
EPISODE_SECONDS = [8, 12, 16]


def write(rel, data):
    path = os.path.join(ROOT, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def mpeg1_l3_128k_48k_mono(seconds):
    # header FF FB 94 C0: MPEG-1, Layer III, no CRC, 128 kbit/s, 48 kHz, no padding, mono.
    # 144 * 128000 / 48000 = 384 bytes a frame, 1152 samples = 24 ms; zero side info = silence.
    frame = bytes([0xFF, 0xFB, 0x94, 0xC0]) + bytes(380)
    return frame * int(round(seconds / 0.024))


def mpeg2_l3_8k_16k_mono(seconds):
    # header FF F3 18 C0: MPEG-2, Layer III, no CRC, 8 kbit/s, 16 kHz, no padding, mono.
    # 72 * 8000 / 16000 = 36 bytes a frame, 576 samples = 36 ms.
    frame = bytes([0xFF, 0xF3, 0x18, 0xC0]) + bytes(32)
    frames = -(-seconds * 16000 // 576)  # ceiling: at least the stated duration
    return frame * frames


def png(width, height, color, stripe):
    raw = bytearray()
    for y in range(height):
        raw.append(0)
        for x in range(width):
            c = stripe if ((x + y) // 12) % 2 == 0 else color
            raw.extend(c)

    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)

    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress(bytes(raw), 9)) + chunk(b"IEND", b""))


def mp4_placeholder():
    ftyp = struct.pack(">I", 24) + b"ftyp" + b"isom" + struct.pack(">I", 512) + b"isom" + b"mp41"
    free = struct.pack(">I", 4096 - 24) + b"free" + bytes(4096 - 24 - 8)
    return ftyp + free


RED = (213, 10, 10)
DARK = (16, 24, 32)
GREEN = (0, 120, 60)
GOLD = (230, 170, 20)
BLUE = (20, 70, 160)

write("audio/live.mp3", mpeg1_l3_128k_48k_mono(1.0))
for s in STATIONS:
    for i, sec in enumerate(EPISODE_SECONDS, 1):
        write("episodes/%s-ep%d.mp3" % (s, i), mpeg2_l3_8k_16k_mono(sec))
    write("video/%s-clip.mp4" % s, mp4_placeholder())

main_color = {"harbor": RED, "valley-sports": GREEN}
light_color = {"harbor": (250, 215, 215), "valley-sports": (210, 240, 220)}
for s in STATIONS:
    write("images/%s-logo.png" % s, png(96, 96, main_color[s], DARK))
    write("images/%s-poster.png" % s, png(192, 108, light_color[s], (250, 250, 250)))  # text lies on it
    write("images/%s-live.png" % s, png(96, 96, main_color[s], GOLD))
    write("images/%s-podcast.png" % s, png(96, 96, BLUE, main_color[s]))
    write("images/%s-video.png" % s, png(96, 96, GOLD, DARK))
    write("images/%s-promo.png" % s, png(192, 108, GOLD, main_color[s]))
for i in range(1, 7):
    write("images/photo-%d.png" % i, png(160, 120, [RED, GREEN, GOLD, BLUE, DARK, RED][i - 1], (240, 240, 240)))
for i in range(1, 5):
    write("images/news-%d.png" % i, png(160, 90, [BLUE, GOLD, GREEN, RED][i - 1], DARK))
write("images/weather.png", png(64, 64, (90, 160, 230), (250, 250, 250)))
write("images/avatar.png", png(48, 48, (120, 120, 120), (200, 200, 200)))
print("media written to", ROOT)
