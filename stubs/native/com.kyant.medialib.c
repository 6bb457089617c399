/*
 * Stand-in for the media library's native probe (libcom.kyant.medialib.so):
 * AudioPropertyRetriever.nativeProbe(fd) reads the audio properties of the file behind fd by
 * running Debian's ffprobe on it, and answers "key: value, key: value, ..." with the keys that
 * MetadataProvider reads: sr, cl, dr (microseconds), br, ft, cd, sf, bs, tt, ar, dt, ms.
 * It closes the descriptor it is given.
 */
#include <jni.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

/* ffprobe's names (tags after "TAG:") and the probe's keys. */
static const char *const names[][2] = {
    {"sample_rate", "sr"}, {"channel_layout", "cl"}, {"duration", "dr"}, {"bit_rate", "br"},
    {"format_name", "ft"}, {"codec_name", "cd"}, {"sample_fmt", "sf"}, {"bits_per_raw_sample", "bs"},
    {"TAG:title", "tt"}, {"TAG:artist", "ar"}, {"TAG:date", "dt"}, {"TAG:comment", "ms"},
};
#define COUNT (sizeof(names) / sizeof(names[0]))

/* Appends ", key: value" unless the key is there already; ", " inside a value would split it. */
static void append(char *out, size_t size, char seen[COUNT], int i, const char *value) {
    if (seen[i] || value[0] == '\0' || strcmp(value, "N/A") == 0) return;
    seen[i] = 1;
    size_t len = strlen(out);
    len += snprintf(out + len, len < size ? size - len : 0, "%s%s: ", len ? ", " : "", names[i][1]);
    for (const char *c = value; *c && len + 1 < size; c++) {
        if (*c == ' ' && c > value && c[-1] == ',') continue;
        out[len++] = *c;
    }
    out[len < size ? len : size - 1] = '\0';
}

JNIEXPORT jstring JNICALL
Java_com_kyant_medialib_library_AudioPropertyRetriever_nativeProbe(JNIEnv *env, jobject thiz, jint fd) {
    char link[64], path[4096];
    snprintf(link, sizeof link, "/proc/self/fd/%d", fd);
    ssize_t n = readlink(link, path, sizeof path - 1);
    close(fd);
    if (n <= 0 || path[0] != '/') return NULL;
    path[n] = '\0';

    int pipefd[2];
    if (pipe(pipefd) != 0) return NULL;
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_adddup2(&actions, pipefd[1], STDOUT_FILENO);
    posix_spawn_file_actions_addclose(&actions, pipefd[0]);
    char *argv[] = {
        "ffprobe", "-v", "quiet", "-select_streams", "a:0", "-show_entries",
        "stream=sample_rate,channel_layout,bit_rate,codec_name,sample_fmt,bits_per_raw_sample:stream_tags"
        ":format=format_name,duration,bit_rate:format_tags",
        "-of", "default=noprint_wrappers=1", path, NULL,
    };
    pid_t pid;
    int spawned = posix_spawnp(&pid, "ffprobe", &actions, NULL, argv, environ) == 0;
    posix_spawn_file_actions_destroy(&actions);
    close(pipefd[1]);

    char out[4096] = "", seen[COUNT] = {0}, line[4096];
    FILE *in = fdopen(pipefd[0], "r");
    while (in && fgets(line, sizeof line, in)) {
        line[strcspn(line, "\r\n")] = '\0';
        char *value = strchr(line, '=');
        if (!value) continue;
        *value++ = '\0';
        for (int i = 0; i < (int) COUNT; i++) {
            if (strcasecmp(line, names[i][0]) != 0) continue;
            char number[32];
            if (i == 2 && strcmp(value, "N/A") != 0) { /* seconds to microseconds */
                snprintf(number, sizeof number, "%lld", (long long) (atof(value) * 1000000.0));
                value = number;
            } else if (i == 4) { /* the first of the format's names */
                value[strcspn(value, ",")] = '\0';
            }
            append(out, sizeof out, seen, i, value);
        }
    }
    if (in) fclose(in); else close(pipefd[0]);
    int status = 0;
    if (spawned) waitpid(pid, &status, 0);
    if (!spawned || !WIFEXITED(status) || WEXITSTATUS(status) != 0 || out[0] == '\0') return NULL;
    return (*env)->NewStringUTF(env, out);
}
