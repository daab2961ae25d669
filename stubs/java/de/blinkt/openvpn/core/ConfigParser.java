// Stand-in for the OpenVPN engine's de.blinkt.openvpn.core.ConfigParser: it reads the .ovpn text for real
// (directives and inline <tag> blocks) and builds a VpnProfile from remote, port, proto, dev, cipher, auth
// and ca; no remote fails.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    /** Each directive name with the argument lists of all its lines (the name is argument 0). */
    public HashMap<String, ArrayList<ArrayList<String>>> options = new HashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            ArrayList<String> args = new ArrayList<>();
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                String tag = line.substring(1, line.length() - 1);
                StringBuilder body = new StringBuilder();
                while (true) {
                    String inner = br.readLine();
                    if (inner == null) {
                        throw new ConfigParseError("No closing tag for <" + tag + ">");
                    }
                    if (inner.trim().equals("</" + tag + ">")) {
                        break;
                    }
                    body.append(inner).append('\n');
                }
                args.add(tag);
                args.add(body.toString());
            } else {
                // Arguments are split on whitespace only, so a quoted argument that holds spaces
                // becomes several arguments here, whereas the engine's parser honours quotes and
                // backslash escapes.
                args.addAll(Arrays.asList(line.split("\\s+")));
            }
            if (!options.containsKey(args.get(0))) {
                options.put(args.get(0), new ArrayList<ArrayList<String>>());
            }
            options.get(args.get(0)).add(args);
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        ArrayList<ArrayList<String>> remotes = options.get("remote");
        if (remotes == null || remotes.get(0).size() < 2) {
            throw new ConfigParseError("No remote host in the config");
        }
        // Only the first remote line is used; the engine makes a connection entry for each remote
        // line.
        ArrayList<String> remote = remotes.get(0);
        VpnProfile profile = new VpnProfile();
        profile.mServerName = remote.get(1);
        if (firstArg("port") != null) {
            profile.mServerPort = firstArg("port");
        }
        if (remote.size() > 2) {
            profile.mServerPort = remote.get(2);
        }
        try {
            Integer.parseInt(profile.mServerPort);
        } catch (NumberFormatException e) {
            throw new ConfigParseError("Bad port " + profile.mServerPort);
        }
        String proto = remote.size() > 3 ? remote.get(3) : firstArg("proto");
        if (proto != null) {
            profile.mUseUdp = proto.startsWith("udp");
        }
        if (firstArg("dev") != null) {
            profile.mDevice = firstArg("dev");
        }
        profile.mCipher = firstArg("cipher");
        profile.mAuth = firstArg("auth");
        profile.mCaCert = firstArg("ca");
        return profile;
    }

    public String firstArg(String name) {
        ArrayList<ArrayList<String>> lines = options.get(name);
        if (lines == null || lines.get(0).size() < 2) {
            return null;
        }
        return lines.get(0).get(1);
    }
}
