/*
 * rosysenv: the native side of com.bralalio.j2ee.lic.SystemEnv.
 * getSysEnv("MAC") gives the MAC addresses listed under /sys/class/net, comma-separated,
 * loopback (00:00:00:00:00:00) left out; any other name gives that environment variable, or null.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_bralalio_j2ee_lic_SystemEnv_getSysEnv(JNIEnv *env, jclass cls, jstring varname)
{
  const char *name = (*env)->GetStringUTFChars(env, varname, NULL);
  jstring result = NULL;
  if (strcmp(name, "MAC") == 0) {
    char list[4096] = "", mac[64], path[512];
    DIR *dir = opendir("/sys/class/net");
    struct dirent *entry;
    FILE *file;
    while (dir != NULL && (entry = readdir(dir)) != NULL) {
      snprintf(path, sizeof path, "/sys/class/net/%s/address", entry->d_name);
      if (entry->d_name[0] == '.' || (file = fopen(path, "r")) == NULL)
        continue;
      if (fscanf(file, "%63s", mac) == 1 && strcmp(mac, "00:00:00:00:00:00") != 0
          && strlen(list) + strlen(mac) + 2 < sizeof list) {
        if (list[0] != '\0')
          strcat(list, ",");
        strcat(list, mac);
      }
      fclose(file);
    }
    if (dir != NULL)
      closedir(dir);
    result = (*env)->NewStringUTF(env, list);
  } else {
    const char *value = getenv(name);
    if (value != NULL)
      result = (*env)->NewStringUTF(env, value);
  }
  (*env)->ReleaseStringUTFChars(env, varname, name);
  return result;
}
