<#import "scpd.ftl" as s>
<?xml version="1.0" encoding="utf-8"?>
<scpd xmlns="urn:schemas-upnp-org:service-1-0">
<specVersion><major>1</major><minor>0</minor></specVersion>
<actionList>
<@s.action "GetProtocolInfo" "out Source SourceProtocolInfo" "out Sink SinkProtocolInfo"/>
<@s.action "GetCurrentConnectionIDs" "out ConnectionIDs CurrentConnectionIDs"/>
<@s.action "GetCurrentConnectionInfo" "in ConnectionID A_ARG_TYPE_ConnectionID" "out RcsID A_ARG_TYPE_RcsID"
  "out AVTransportID A_ARG_TYPE_AVTransportID" "out ProtocolInfo A_ARG_TYPE_ProtocolInfo"
  "out PeerConnectionManager A_ARG_TYPE_ConnectionManager" "out PeerConnectionID A_ARG_TYPE_ConnectionID"
  "out Direction A_ARG_TYPE_Direction" "out Status A_ARG_TYPE_ConnectionStatus"/>
</actionList>
<serviceStateTable>
<@s.var "SourceProtocolInfo" "string" "yes"/>
<@s.var "SinkProtocolInfo" "string" "yes"/>
<@s.var "CurrentConnectionIDs" "string" "yes"/>
<@s.var "A_ARG_TYPE_ConnectionStatus" "string" "no" "OK" "ContentFormatMismatch" "InsufficientBandwidth" "UnreliableChannel" "Unknown"/>
<@s.var "A_ARG_TYPE_ConnectionManager" "string" "no"/>
<@s.var "A_ARG_TYPE_Direction" "string" "no" "Input" "Output"/>
<@s.var "A_ARG_TYPE_ProtocolInfo" "string" "no"/>
<@s.var "A_ARG_TYPE_ConnectionID" "i4" "no"/>
<@s.var "A_ARG_TYPE_AVTransportID" "i4" "no"/>
<@s.var "A_ARG_TYPE_RcsID" "i4" "no"/>
</serviceStateTable>
</scpd>
