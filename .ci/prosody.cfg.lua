-- The XMPP server for the tests (Debian's prosody): plain local connections on this machine only.
-- .ci/run creates the accounts (the server stand-in's drivers, test riders, trackuser) and starts it.
pidfile = "/tmp/partner-xmpp/prosody.pid"
data_path = "/tmp/partner-xmpp/data"
certificates = "/tmp/partner-xmpp"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster"; "saslauth"; "disco"; "ping" }
modules_disabled = { "s2s" }
log = { info = "/tmp/partner-xmpp/prosody.log" }
VirtualHost "localhost"
