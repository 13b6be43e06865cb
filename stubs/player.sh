#!/bin/sh
# Ersatz fuer einen externen Desktop-Player (z. B. Winamp), den MP3Tool ueber die Einstellung PLAYER
# startet: {PLAYER, datei} zum Abspielen, {PLAYER, PLAYER_ADD, datei} zum Anhaengen an die Playlist.
# Spielt nichts ab, sondern haengt seine Argumente als eine Zeile an $MP3TOOL_PLAYER_LOG (sonst ./player.log).
echo "$*" >> "${MP3TOOL_PLAYER_LOG:-player.log}"
