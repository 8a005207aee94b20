/*
 * Stand-in for the device's native library "hardkeys" that HardKeys loads. There are no
 * hardware keys here: presses are read from the file or FIFO named by the environment variable
 * HARDKEYS_INPUT, one key code per line, and on the listener's own thread each code hooked at
 * that moment is handed to HardKeys.keyPressed. At the end of the input the thread waits for
 * more lines until the listener is disposed. Without the variable no key is pressed.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_HOOKS 256

typedef struct {
	JavaVM *vm;
	jobject hardKeys;
	jmethodID keyPressed;
	pthread_mutex_t lock;
	int hooked[MAX_HOOKS];
	int hookCount;
	int disposed;
	int reading;
} Listener;

static int isHooked(Listener *l, int code) {
	int i, found = 0;
	pthread_mutex_lock(&l->lock);
	for (i = 0; i < l->hookCount && !found; i++) {
		found = l->hooked[i] == code;
	}
	pthread_mutex_unlock(&l->lock);
	return found;
}

static int isDisposed(Listener *l) {
	int disposed;
	pthread_mutex_lock(&l->lock);
	disposed = l->disposed;
	pthread_mutex_unlock(&l->lock);
	return disposed;
}

static void freeListener(JNIEnv *env, Listener *l) {
	(*env)->DeleteGlobalRef(env, l->hardKeys);
	pthread_mutex_destroy(&l->lock);
	free(l);
}

/* The listener's thread: it owns the listener and frees it once disposed. */
static void *readPresses(void *arg) {
	Listener *l = arg;
	JavaVM *vm = l->vm;
	JNIEnv *env;
	char line[64];
	size_t length = 0;
	int fd = -1;
	const char *input = getenv("HARDKEYS_INPUT");
	(*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
	while (!isDisposed(l)) {
		char c;
		ssize_t n;
		if (fd < 0 && (fd = open(input, O_RDONLY | O_NONBLOCK)) < 0) {
			usleep(50000);
			continue;
		}
		n = read(fd, &c, 1);
		if (n <= 0) {
			if (n < 0 && errno != EAGAIN) {
				close(fd);
				fd = -1;
			}
			usleep(20000);
		} else if (c != '\n') {
			if (length < sizeof line - 1) {
				line[length++] = c;
			}
		} else {
			line[length] = '\0';
			length = 0;
			if (line[0] != '\0') {
				int code = (int) strtol(line, NULL, 0);
				if (isHooked(l, code) && !isDisposed(l)) {
					(*env)->CallVoidMethod(env, l->hardKeys, l->keyPressed, (jint) code);
					(*env)->ExceptionClear(env);
				}
			}
		}
	}
	if (fd >= 0) {
		close(fd);
	}
	freeListener(env, l);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

JNIEXPORT jlong JNICALL Java_com_ibm_ive_ui_hardkeys_HardKeys_createListener(JNIEnv *env, jobject self) {
	Listener *l = calloc(1, sizeof(Listener));
	pthread_t thread;
	jclass cls = (*env)->GetObjectClass(env, self);
	(*env)->GetJavaVM(env, &l->vm);
	l->hardKeys = (*env)->NewGlobalRef(env, self);
	l->keyPressed = (*env)->GetMethodID(env, cls, "keyPressed", "(I)V");
	pthread_mutex_init(&l->lock, NULL);
	if (getenv("HARDKEYS_INPUT") != NULL && pthread_create(&thread, NULL, readPresses, l) == 0) {
		l->reading = 1;
		pthread_detach(thread);
	}
	return (jlong) (intptr_t) l;
}

JNIEXPORT void JNICALL Java_com_ibm_ive_ui_hardkeys_HardKeys_disposeListener(JNIEnv *env, jobject self, jlong handle) {
	Listener *l = (Listener *) (intptr_t) handle;
	if (l == NULL) {
		return;
	}
	pthread_mutex_lock(&l->lock);
	l->disposed = 1;
	pthread_mutex_unlock(&l->lock);
	if (!l->reading) {
		freeListener(env, l);
	}
}

JNIEXPORT void JNICALL Java_com_ibm_ive_ui_hardkeys_HardKeys_hookKey(JNIEnv *env, jobject self, jlong handle, jint code) {
	Listener *l = (Listener *) (intptr_t) handle;
	if (l == NULL) {
		return;
	}
	pthread_mutex_lock(&l->lock);
	if (l->hookCount < MAX_HOOKS) {
		l->hooked[l->hookCount++] = code;
	}
	pthread_mutex_unlock(&l->lock);
}

JNIEXPORT void JNICALL Java_com_ibm_ive_ui_hardkeys_HardKeys_unhookKey(JNIEnv *env, jobject self, jlong handle, jint code) {
	Listener *l = (Listener *) (intptr_t) handle;
	int i;
	if (l == NULL) {
		return;
	}
	pthread_mutex_lock(&l->lock);
	for (i = 0; i < l->hookCount; i++) {
		if (l->hooked[i] == code) {
			l->hooked[i] = l->hooked[--l->hookCount];
			break;
		}
	}
	pthread_mutex_unlock(&l->lock);
}
