/*
 * Synthesises short sounds as signed 8-bit mono PCM at 44100 Hz, with (int)(44100 × duration)
 * one-byte samples. Each generator turns the sample index into time t, mixes oscillators or noise,
 * and applies an envelope. It then clamps to [-1, 1] and scales by 127, so bytes stay within
 * -127..127. Output holds no AL state, and ProceduralAudioPlayer uploads it. The noise-based
 * generators draw from a fresh Random on each call, so two calls give different bytes.
 */
package ua.velvonor.client.audio;

import java.util.Random;

public class ProceduralSoundGenerator {

    private static final int SAMPLE_RATE = 44100;

    public static byte[] generatePlayerScream(float durationSeconds) {
        int totalSamples = (int) (SAMPLE_RATE * durationSeconds);
        byte[] pcmData = new byte[totalSamples];

        for (int i = 0; i < totalSamples; i++) {
            double t = (double) i / SAMPLE_RATE;
            // Pitch glides linearly from 550 Hz at t=0 to 440 Hz at the end, with partials at 2, 3
            // and 4 times it.
            double freq = 550.0 - 110.0 * (t / durationSeconds);
            // The partial weights add to 1.13, so peaks can pass 1 and are clipped below.
            double val = 0.6 * Math.sin(2.0 * Math.PI * freq * t)
                    + 0.3 * Math.sin(2.0 * Math.PI * (freq * 2.0) * t)
                    + 0.15 * Math.sin(2.0 * Math.PI * (freq * 3.0) * t)
                    + 0.08 * Math.sin(2.0 * Math.PI * (freq * 4.0) * t);

            double envelope = 1.0;
            // 50 ms linear fades at both ends avoid clicks; below 0.1 s both branches apply and
            // the fade-out wins.
            if (t < 0.05) {
                envelope = t / 0.05;
            }
            if (t > durationSeconds - 0.05) {
                envelope = (durationSeconds - t) / 0.05;
            }
            val *= envelope;

            val = Math.max(-1.0, Math.min(1.0, val));
            pcmData[i] = (byte) (val * 127);
        }

        return pcmData;
    }

    public static byte[] generateScreamerScream(float durationSeconds) {
        int totalSamples = (int) (SAMPLE_RATE * durationSeconds);
        byte[] pcmData = new byte[totalSamples];
        Random rand = new Random();

        for (int i = 0; i < totalSamples; i++) {
            // Sample-rate decimation (крушим семплы, оставляя каждый N-ый zero-order hold), чередуется каждые 0.3 с
            boolean bitcrush = (int) (i / 13230.0) % 2 == 1;
            int sampleHold = bitcrush ? 12 : 1;
            // With a hold of 12, indices 0 to 11 all use the time of index 0, and 12 to 23 the
            // time of index 12, for an effective rate of 3675 Hz.
            int targetIdx = i - (i % sampleHold);

            double t = (double) targetIdx / SAMPLE_RATE;

            // Глубокое вибрато
            double freqShift = 1.0 + 0.4 * Math.sin(2.0 * Math.PI * 15 * t);
            // From 1 s to 2 s a 120 Hz wobble of depth 0.5 adds to the vibrato, widening freqShift
            // from 0.6–1.4 to 0.1–1.9.
            if (t > 1.0 && t < 2.0) {
                freqShift += 0.5 * Math.sin(2.0 * Math.PI * 120 * t); // Приступ
            }

            // Base pitch falls from 250 Hz to 160 Hz; the other partials sit at about 1.41 and
            // 1.88 times it.
            double baseFreq = 250.0 - 90.0 * (t / durationSeconds);
            double f1 = baseFreq * freqShift;
            double f2 = baseFreq * 1.4142 * freqShift;
            double f3 = baseFreq * 1.8831 * freqShift;

            // FM модуляция (фаза)
            double fm = 2.5 * Math.sin(2.0 * Math.PI * 400 * t * freqShift);
            double modulated = 0.35 * Math.sin(2.0 * Math.PI * f1 * t + fm) 
                             + 0.3 * Math.sin(2.0 * Math.PI * f2 * t + fm * 1.3) 
                             + 0.2 * Math.sin(2.0 * Math.PI * f3 * t + fm * 0.7);

            // Наложение тупого шума (static noise)
            double noise = (rand.nextDouble() * 2.0 - 1.0) * (0.2 + 0.15 * Math.sin(2.0 * Math.PI * 25 * t));
            // Noise amplitude swings between 0.05 and 0.35 at 25 Hz.
            modulated += noise;

            // ADSR Envelope: атака -> декей -> сустейн -> релиз
            double envelope = adsr(t, 0.05, 0.4, 1.8, 0.8, durationSeconds);

            // Pseudo-Reverb (прямое наложение отсроченного сэмпла в pcmData буфере)
            double reverbDelay = 0.08; // 80ms delay
            // Reads the byte already written 80 ms (3528 samples) earlier, so each echo carries
            // that sample's own echo and feeds back. Up to 0.08 s nothing is mixed in.
            double reverbSample = (t > reverbDelay) ? (pcmData[(int) ((t - reverbDelay) * SAMPLE_RATE)] / 127.0) : 0;

            // The envelope attacks over 0.05 s, finishes its decay at 0.45 s and releases over the
            // last 0.8 s.
            double output = modulated * envelope + reverbSample * 0.35;

            // Еще один слой сырости: финальный bitcrushing
            if (bitcrush) {
                double levels = 6.0;
                // With 6 levels the output rounds to steps of 1/3: 0.5 × 3 = 1.5 rounds to 2,
                // giving 0.667.
                output = Math.round(output * (levels / 2.0)) / (levels / 2.0);
            }

            // Hard clipping with gain boost
            output = Math.max(-1.0, Math.min(1.0, output * 1.4));
            // A gain of 1.4 before clipping saturates any output above about 0.714.
            pcmData[i] = (byte) (output * 127);
        }

        return pcmData;
    }

    /**
     * Piecewise linear: rises from 0 to 1 over attack and moves from 1 to the sustain level over
     * decay. It holds that level until release begins, then ramps from it to 0 at duration, and
     * stays 0 after.
     */
    private static double adsr(double t, double attack, double decay, double sustain, double release, double duration) {
        if (t < attack) return t / attack;
        if (t < attack + decay) return 1.0 - (1.0 - sustain) * ((t - attack) / decay);
        if (t < duration - release) return sustain;
        if (t < duration) return sustain * (duration - t) / release;
        return 0.0;
    }

    // ==================== ОБЫЧНЫЕ ПЕРКУССИИ (Натягивание / Прощупывание блоков) ====================

    /**
     * Сухой, глухой короткий щелчок при натягивании троса.
     */
    public static byte[] generateTap(float frequency, float decayRate, float durationSeconds) {
        int totalSamples = (int) (SAMPLE_RATE * durationSeconds);
        byte[] pcmData = new byte[totalSamples];

        for (int i = 0; i < totalSamples; i++) {
            double t = (double) i / SAMPLE_RATE;
            // With decayRate 40 the level halves about every 17 ms.
            double envelope = Math.exp(-decayRate * t);
            double val = Math.sin(2.0 * Math.PI * frequency * t) * envelope;

            val = Math.max(-1.0, Math.min(1.0, val));
            pcmData[i] = (byte) (val * 127);
        }
        return pcmData;
    }

    /**
     * Грубый, тугой шумовой удар.
     */
    public static byte[] generateThud(float durationSeconds) {
        int totalSamples = (int) (SAMPLE_RATE * durationSeconds);
        byte[] pcmData = new byte[totalSamples];
        Random rand = new Random();

        for (int i = 0; i < totalSamples; i++) {
            double t = (double) i / SAMPLE_RATE;
            // e^-25t is about 0.007 by 0.2 s, and the noise is scaled to half amplitude.
            double envelope = Math.exp(-25.0 * t);
            double noise = rand.nextDouble() * 2.0 - 1.0;
            double val = noise * envelope * 0.5;

            val = Math.max(-1.0, Math.min(1.0, val));
            pcmData[i] = (byte) (val * 127);
        }
        return pcmData;
    }

    /**
     * Роботизированный звук резонатора пустоты. Низкий электронный вибрирующий тон.
     */
    public static byte[] generateVoidResonatorWave(float durationSeconds) {
        int totalSamples = (int) (SAMPLE_RATE * durationSeconds);
        byte[] pcmData = new byte[totalSamples];

        for (int i = 0; i < totalSamples; i++) {
            double t = (double) i / SAMPLE_RATE;
            // Pitch falls from 150 Hz to 50 Hz under a 12 Hz phase wobble of 1.5 radians.
            double freq = 150.0 - 100.0 * (t / durationSeconds);
            double fm = 1.5 * Math.sin(2.0 * Math.PI * 12 * t);
            double val = 0.8 * Math.sin(2.0 * Math.PI * freq * t + fm);
            
            double envelope = Math.exp(-4.0 * t);
            // A 20 ms linear ramp over the e^-4t decay avoids a click at onset.
            if (t < 0.02) envelope *= (t / 0.02);
            
            double output = val * envelope;
            output = Math.max(-1.0, Math.min(1.0, output));
            pcmData[i] = (byte) (output * 127);
        }

        return pcmData;
    }
}
