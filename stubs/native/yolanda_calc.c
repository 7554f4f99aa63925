/*
 * Stand-in for the body-composition native library "yolanda_calc" that
 * com.torravel.health.measure.calc.MeasuredDataCalc loads (the vendor's library cannot be had).
 * Built by the Maven build with gcc into target/native/libyolanda_calc.so.
 * It works the values out of weight, impedance (50 kHz), sex (1 male, 0 female), age and height
 * with published formulas: BMI; fat-free mass and total body water from impedance (Sun et al.
 * 2003), or body fat from BMI when there is no impedance (Deurenberg 1991); skeletal muscle
 * (Janssen et al. 2000); BMR (Katch-McArdle); body surface area (Mosteller) for the heart index.
 * Bone as 5 % of fat-free mass, protein as the dry lean rest, and the ratings (visceral fat, body
 * age, score, body shape) are simple rules on those values.
 */
#include <jni.h>
#include <math.h>

#define CALC(name) Java_com_torravel_health_measure_calc_MeasuredDataCalc_##name

static double clamp(double v, double lo, double hi) { return v < lo ? lo : (v > hi ? hi : v); }
static double round1(double v) { return floor(v * 10.0 + 0.5) / 10.0; }
static double bmi_of(int height, double weight) {
    double m = height / 100.0;
    return m > 0 ? weight / (m * m) : 0;
}
static double ideal_fat(int sex) { return sex == 1 ? 15.0 : 23.0; }

static int body_shape(double bodyfat, double bmi, int sex) {
    if (bodyfat <= 0 || bmi <= 0) return 0;
    int b = bmi < 18.5 ? 0 : (bmi < 25 ? 1 : 2);
    double low = sex == 1 ? 10 : 20, high = sex == 1 ? 20 : 30;
    int f = bodyfat < low ? 0 : (bodyfat < high ? 1 : 2);
    return b * 3 + f + 1; /* 1..9 */
}

static void set_d(JNIEnv *env, jobject obj, jclass cls, const char *name, double v) {
    (*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, cls, name, "D"), v);
}
static void set_i(JNIEnv *env, jobject obj, jclass cls, const char *name, int v) {
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"), v);
}

JNIEXPORT void JNICALL CALC(initWithWeight)(JNIEnv *env, jobject obj, jint sex, jint age, jint height,
        jint athlete, jdouble weight, jint r50, jint r500) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    double bmi = bmi_of(height, weight);
    double h2r = r50 > 0 ? (double) height * height / r50 : 0;
    double ffm, tbw, bodyfat;
    if (r50 > 0 && weight > 0) {
        ffm = sex == 1 ? 0.485 * h2r + 0.338 * weight + 5.32 : 0.475 * h2r + 0.295 * weight + 5.49;
        tbw = sex == 1 ? 1.203 + 0.449 * h2r + 0.176 * weight : 3.747 + 0.450 * h2r + 0.113 * weight;
        bodyfat = (weight - ffm) / weight * 100.0;
    } else {
        bodyfat = 1.2 * bmi + 0.23 * age - 10.8 * (sex == 1) - 5.4;
        ffm = weight * (1 - bodyfat / 100.0);
        tbw = ffm * 0.73;
    }
    if (athlete) bodyfat *= 0.9;
    bodyfat = clamp(bodyfat, 5, 75);
    ffm = weight * (1 - bodyfat / 100.0);
    tbw = fmin(tbw, ffm * 0.8);
    double bone = ffm * 0.05;
    double smm = r50 > 0 ? 0.401 * h2r + 3.825 * (sex == 1) - 0.071 * age + 5.102 : ffm * 0.5;
    double protein = clamp(ffm - tbw - bone, 0, weight);
    int bmr = (int) (370 + 21.6 * ffm + 0.5);
    int visfat = (int) clamp(floor(bmi * 0.5 + age * 0.1 + (sex == 1 ? 2 : 0) - 10 + 0.5), 1, 30);
    int bodyAge = (int) clamp(age + (bodyfat - ideal_fat(sex)) / 2.0 + 0.5, 18, 80);
    double score = clamp(100 - fabs(bodyfat - ideal_fat(sex)) * 1.5 - fabs(bmi - 22) * 2, 50, 100);

    set_d(env, obj, cls, "weight", weight);
    set_d(env, obj, cls, "bmi", round1(bmi));
    set_d(env, obj, cls, "bodyfat", round1(bodyfat));
    set_d(env, obj, cls, "subfat", round1(bodyfat * 0.8));
    set_i(env, obj, cls, "visfat", visfat);
    set_d(env, obj, cls, "water", round1(tbw / weight * 100.0));
    set_i(env, obj, cls, "bmr", bmr);
    set_i(env, obj, cls, "bodyAge", bodyAge);
    set_d(env, obj, cls, "muscle", round1((ffm - bone) / weight * 100.0));
    set_d(env, obj, cls, "muscleMass", round1(smm));
    set_d(env, obj, cls, "bone", round1(bone));
    set_d(env, obj, cls, "protein", round1(protein / weight * 100.0));
    set_d(env, obj, cls, "lbm", round1(ffm));
    set_d(env, obj, cls, "score", round1(score));
    set_i(env, obj, cls, "resistance", r50);
    set_i(env, obj, cls, "resistance500", r500);
    set_i(env, obj, cls, "bodyShape", body_shape(bodyfat, bmi, sex));
}

JNIEXPORT jint JNICALL CALC(calcBodyShape)(JNIEnv *env, jobject obj, jdouble bodyfat, jdouble bmi, jint sex) {
    return body_shape(bodyfat, bmi, sex);
}

/* cardiac index: heart rate x 70 ml stroke volume over the body surface area, L/min/m2 */
JNIEXPORT jdouble JNICALL CALC(calcHeartIndex)(JNIEnv *env, jobject obj, jint sex, jint age, jint height,
        jdouble weight, jint heartRate) {
    double bsa = sqrt(height * weight / 3600.0);
    return bsa > 0 ? round1(heartRate * 0.07 / bsa) : 0;
}
