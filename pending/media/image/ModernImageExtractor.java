/*
 * Wraps a delegate extractor for one image format chosen by kind: kind 1 builds the A_2 delegate
 * with the MIME string "image/avif", and any other kind builds it with "image/webp". Only d does
 * its own work. It reads header words into one shared four-byte buffer and compares each word
 * against a fixed constant. The c, e and f calls forward to the delegate unchanged, and both of
 * their switch arms are identical. So kind only matters when the delegate is built and when d
 * picks its header check.
 */
package media.image;

import F3.E_2;
import F3.G_2;
import F3.X_2;

import O1.v_2;

import java.util.List;

import n2.A_2;
import n2.j_2;
import n2.n_2;
import n2.o_2;
import n2.p_2;

public final class ModernImageExtractor implements n_2 {
    /**
     * Scratch buffer shared by every read in d; J(4) is called on it before each four-byte read,
     * so a compare never sees bytes left over from an earlier word.
     */
    public final v_2 buffer;
    public final A_2 extractor;
    public final int kind;

    public ModernImageExtractor(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.buffer = new v_2(4);
                this.extractor = new A_2(-1, "image/avif", -1);
                return;
            default:
                this.buffer = new v_2(4);
                this.extractor = new A_2(-1, "image/webp", -1);
                return;
        }
    }

    private final void onRelease() {
    }

    private final void onReset() {
    }

    @Override
    public final void a() {
        int value = this.kind;
    }

    @Override
    public final n_2 b() {
        int value = this.kind;
        return this;
    }

    @Override
    public final void c(p_2 output) {
        switch (this.kind) {
            case 0:
                this.extractor.c(output);
                return;
            default:
                this.extractor.c(output);
                return;
        }
    }

    @Override
    public final boolean d(o_2 input) {
        switch (this.kind) {
            case 0:
                // Kind 0 checks two words, and the method returns true only when both match their
                // constants.
                v_2 riffBuffer = this.buffer;
                riffBuffer.J(4);
                o_2 source = input;
                ((j_2) source).o(riffBuffer.a, 0, 4, false);
                // "RIFF"
                if (riffBuffer.B() != 1380533830L) {
                    // The first word did not match, so the method stops here and the second word
                    // is never read.
                    return false;
                }
                ((j_2) source).a(4, false);
                // The a(4, false) call just above sits between the two compared words, so the
                // second compared word does not follow the first directly.
                riffBuffer.J(4);
                ((j_2) source).o(riffBuffer.a, 0, 4, false);
                // "WEBP"
                return riffBuffer.B() == 1464156752L;
            default:
                // Every kind other than 0 takes this path. It calls a(4, false) before any
                // compare, then reads and compares two consecutive four-byte words.
                j_2 reader = (j_2) input;
                reader.a(4, false);
                v_2 boxBuffer = this.buffer;
                boxBuffer.J(4);
                reader.o(boxBuffer.a, 0, 4, false);
                // "ftyp"
                if (boxBuffer.B() != 1718909296) {
                    // A mismatch on the first compared word returns false without reading the
                    // second.
                    return false;
                }
                boxBuffer.J(4);
                reader.o(boxBuffer.a, 0, 4, false);
                // "avif"
                return boxBuffer.B() == 1635150182;
        }
    }

    @Override
    public final void e(long position, long timeUs) {
        switch (this.kind) {
            case 0:
                this.extractor.e(position, timeUs);
                return;
            default:
                this.extractor.e(position, timeUs);
                return;
        }
    }

    @Override
    public final int f(o_2 input, L1.v_2 seekPosition) {
        switch (this.kind) {
            case 0:
                return this.extractor.f(input, seekPosition);
            default:
                return this.extractor.f(input, seekPosition);
        }
    }

    @Override
    public final List g() {
        switch (this.kind) {
            case 0:
                E_2 reference = G_2.k;
                return X_2.n;
            default:
                E_2 reference2 = G_2.k;
                return X_2.n;
        }
    }
}
