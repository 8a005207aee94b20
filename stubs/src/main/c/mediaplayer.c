/*
 * Stand-in for the device's native media player library "mediaplayer" that GenericPlayer
 * loads. There is no sound device here: each player is a media clock in microseconds over
 * the file it was prefetched with, timed from the file's own header (RIFF/WAVE) or events
 * (Standard MIDI). With MEDIAPLAYER_TRACE set, starts, stops, ends of media and tones are
 * written to stderr, one line each.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_PLAYERS 256

typedef struct {
	int used;
	char *file;          /* NULL until prefetched */
	long long duration;  /* microseconds, -1 when unknown */
	long long position;  /* media time when the clock last stopped or moved */
	long long startedAt; /* monotonic time of the last start, while running */
	int running;
	int started;         /* started since the last prefetch or rewind */
	int endTraced;
	int volume;
} Player;

static Player players[MAX_PLAYERS + 1];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static long long now(void) {
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long) ts.tv_sec * 1000000 + ts.tv_nsec / 1000;
}

static void trace(const char *format, int handle, const char *what) {
	if (getenv("MEDIAPLAYER_TRACE") != NULL) {
		fprintf(stderr, "mediaplayer: handle %d ", handle);
		fprintf(stderr, format, what);
		fputc('\n', stderr);
		fflush(stderr);
	}
}

/* The player of a handle, or NULL for 0 and unknown handles. */
static Player *find(jint handle) {
	if (handle <= 0 || handle > MAX_PLAYERS || !players[handle].used) {
		return NULL;
	}
	return &players[handle];
}

static long long mediaTime(Player *p) {
	long long t = p->position;
	if (p->running) {
		t += now() - p->startedAt;
	}
	if (p->duration >= 0 && t > p->duration) {
		t = p->duration;
	}
	return t;
}

static unsigned char *readFile(const char *name, long *size) {
	FILE *f = fopen(name, "rb");
	unsigned char *data;
	if (f == NULL) {
		return NULL;
	}
	fseek(f, 0, SEEK_END);
	*size = ftell(f);
	fseek(f, 0, SEEK_SET);
	data = malloc(*size > 0 ? *size : 1);
	if (data != NULL && fread(data, 1, *size, f) != (size_t) *size) {
		free(data);
		data = NULL;
	}
	fclose(f);
	return data;
}

static unsigned long be(const unsigned char *b, int n) {
	unsigned long v = 0;
	while (n-- > 0) {
		v = (v << 8) | *b++;
	}
	return v;
}

static unsigned long le(const unsigned char *b, int n) {
	unsigned long v = 0;
	while (n-- > 0) {
		v = (v << 8) | b[n];
	}
	return v;
}

/* RIFF/WAVE: the data chunk's size over the format's byte rate. */
static long long wavDuration(const unsigned char *d, long size) {
	unsigned long byteRate = 0;
	long pos = 12;
	while (pos + 8 <= size) {
		unsigned long len = le(d + pos + 4, 4);
		if (memcmp(d + pos, "fmt ", 4) == 0 && pos + 20 <= size) {
			byteRate = le(d + pos + 16, 4);
		} else if (memcmp(d + pos, "data", 4) == 0 && byteRate > 0) {
			return (long long) len * 1000000 / byteRate;
		}
		pos += 8 + len + (len & 1);
	}
	return -1;
}

static unsigned long varLen(const unsigned char *d, long end, long *pos) {
	unsigned long v = 0;
	while (*pos < end) {
		unsigned char c = d[(*pos)++];
		v = (v << 7) | (c & 0x7F);
		if (!(c & 0x80)) {
			break;
		}
	}
	return v;
}

/* Standard MIDI: every track's delta times, at the tempo in force, for ticks per quarter note. */
static long long midiDuration(const unsigned char *d, long size) {
	unsigned long division = be(d + 12, 2);
	long long longest = 0;
	long pos = 14;
	if (division == 0 || (division & 0x8000)) {
		return -1;
	}
	while (pos + 8 <= size && memcmp(d + pos, "MTrk", 4) == 0) {
		long end = pos + 8 + (long) be(d + pos + 4, 4);
		long long micros = 0;
		unsigned long tempo = 500000;
		unsigned char status = 0;
		if (end > size) {
			end = size;
		}
		pos += 8;
		while (pos < end) {
			unsigned long delta = varLen(d, end, &pos);
			micros += (long long) delta * tempo / division;
			if (pos >= end) {
				break;
			}
			if (d[pos] & 0x80) {
				status = d[pos++];
			}
			if (status == 0xFF && pos < end) {
				unsigned char type = d[pos++];
				unsigned long len = varLen(d, end, &pos);
				if (type == 0x51 && len == 3 && pos + 3 <= end) {
					tempo = be(d + pos, 3);
				}
				pos += len;
				if (type == 0x2F) {
					break;
				}
			} else if (status == 0xF0 || status == 0xF7) {
				pos += varLen(d, end, &pos);
			} else if ((status & 0xF0) == 0xC0 || (status & 0xF0) == 0xD0) {
				pos += 1;
			} else {
				pos += 2;
			}
		}
		if (micros > longest) {
			longest = micros;
		}
		pos = end;
	}
	return longest;
}

static long long fileDuration(const char *name) {
	long size = 0;
	long long duration = -1;
	unsigned char *d = readFile(name, &size);
	if (d == NULL) {
		return -1;
	}
	if (size >= 12 && memcmp(d, "RIFF", 4) == 0 && memcmp(d + 8, "WAVE", 4) == 0) {
		duration = wavDuration(d, size);
	} else if (size >= 14 && memcmp(d, "MThd", 4) == 0) {
		duration = midiDuration(d, size);
	}
	free(d);
	return duration;
}

static void rewindClock(Player *p) {
	p->position = 0;
	p->running = 0;
	p->started = 0;
	p->endTraced = 0;
}

static void release(Player *p) {
	free(p->file);
	p->file = NULL;
	p->duration = -1;
	rewindClock(p);
}

JNIEXPORT jint JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nRealize
		(JNIEnv *env, jobject self, jint type) {
	int h;
	pthread_mutex_lock(&lock);
	for (h = 1; h <= MAX_PLAYERS && players[h].used; h++) {
	}
	if (h > MAX_PLAYERS) {
		h = -1;
	} else {
		memset(&players[h], 0, sizeof(Player));
		players[h].used = 1;
		players[h].duration = -1;
		players[h].volume = 100;
	}
	pthread_mutex_unlock(&lock);
	return h;
}

JNIEXPORT void JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nPrefetch
		(JNIEnv *env, jobject self, jstring locator, jint handle) {
	const char *name = locator == NULL ? NULL : (*env)->GetStringUTFChars(env, locator, NULL);
	Player *p;
	pthread_mutex_lock(&lock);
	p = find(handle);
	if (p != NULL && name != NULL) {
		release(p);
		p->file = strdup(name);
		p->duration = fileDuration(name);
	}
	pthread_mutex_unlock(&lock);
	if (name != NULL) {
		(*env)->ReleaseStringUTFChars(env, locator, name);
	}
}

JNIEXPORT void JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nStart
		(JNIEnv *env, jobject self, jint handle) {
	Player *p;
	pthread_mutex_lock(&lock);
	p = find(handle);
	if (p != NULL && !p->running) {
		p->running = 1;
		p->started = 1;
		p->startedAt = now();
		trace("start %s", handle, p->file != NULL ? p->file : "(no media)");
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nStop
		(JNIEnv *env, jobject self, jint handle) {
	Player *p;
	pthread_mutex_lock(&lock);
	p = find(handle);
	if (p != NULL && p->running) {
		p->position = mediaTime(p);
		p->running = 0;
		trace("stop %s", handle, p->file != NULL ? p->file : "(no media)");
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nIsStreamEOF
		(JNIEnv *env, jobject self, jint handle) {
	jboolean eof = JNI_FALSE;
	Player *p;
	pthread_mutex_lock(&lock);
	p = find(handle);
	if (p != NULL && p->started && (p->duration < 0 || mediaTime(p) >= p->duration)) {
		eof = JNI_TRUE;
		if (!p->endTraced) {
			p->endTraced = 1;
			trace("end of media %s", handle, p->file != NULL ? p->file : "(no media)");
		}
	}
	pthread_mutex_unlock(&lock);
	return eof;
}

JNIEXPORT jlong JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nGetDuration
		(JNIEnv *env, jobject self, jint mediaTimeWanted, jint handle) {
	jlong t = -1;
	Player *p;
	pthread_mutex_lock(&lock);
	p = find(handle);
	if (p != NULL) {
		t = mediaTimeWanted == 0 ? p->duration : mediaTime(p);
	}
	pthread_mutex_unlock(&lock);
	return t;
}

JNIEXPORT jlong JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nSetPosition
		(JNIEnv *env, jobject self, jlong position, jint handle) {
	jlong t = -1;
	Player *p;
	pthread_mutex_lock(&lock);
	p = find(handle);
	if (p != NULL && p->file != NULL) {
		p->position = position;
		p->startedAt = now();
		p->endTraced = 0;
		t = position;
	}
	pthread_mutex_unlock(&lock);
	return t;
}

JNIEXPORT void JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nReallocate
		(JNIEnv *env, jobject self, jstring locator, jint handle) {
	Player *p;
	pthread_mutex_lock(&lock);
	p = find(handle);
	if (p != NULL) {
		rewindClock(p);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nDeallocate
		(JNIEnv *env, jobject self, jint handle) {
	Player *p;
	pthread_mutex_lock(&lock);
	p = find(handle);
	if (p != NULL) {
		release(p);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nClose
		(JNIEnv *env, jobject self, jint handle) {
	Player *p;
	pthread_mutex_lock(&lock);
	p = find(handle);
	if (p != NULL) {
		release(p);
		p->used = 0;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nSetVolumeLevel
		(JNIEnv *env, jobject self, jint level, jint handle) {
	Player *p;
	pthread_mutex_lock(&lock);
	p = find(handle);
	if (p != NULL) {
		p->volume = level;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nGetVolumeLevel
		(JNIEnv *env, jobject self, jint handle) {
	jint level = -1;
	Player *p;
	pthread_mutex_lock(&lock);
	p = find(handle);
	if (p != NULL) {
		level = p->volume;
	}
	pthread_mutex_unlock(&lock);
	return level;
}

JNIEXPORT void JNICALL Java_com_ibm_microedition_media_reference_GenericPlayer_nPlayTone
		(JNIEnv *env, jobject self, jint note, jint duration, jint volume, jint handle) {
	char tone[64];
	pthread_mutex_lock(&lock);
	if (find(handle) != NULL) {
		snprintf(tone, sizeof tone, "note %d duration %d ms volume %d", note, duration, volume);
		trace("tone %s", handle, tone);
	}
	pthread_mutex_unlock(&lock);
}
