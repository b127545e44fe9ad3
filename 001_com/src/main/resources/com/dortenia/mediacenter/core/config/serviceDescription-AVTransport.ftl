<#import "scpd.ftl" as s>
<?xml version="1.0" encoding="utf-8"?>
<scpd xmlns="urn:schemas-upnp-org:service-1-0">
<specVersion><major>1</major><minor>0</minor></specVersion>
<actionList>
<@s.action "SetAVTransportURI" "in InstanceID A_ARG_TYPE_InstanceID" "in CurrentURI AVTransportURI" "in CurrentURIMetaData AVTransportURIMetaData"/>
<@s.action "GetMediaInfo" "in InstanceID A_ARG_TYPE_InstanceID" "out NrTracks NumberOfTracks" "out MediaDuration CurrentMediaDuration"
  "out CurrentURI AVTransportURI" "out CurrentURIMetaData AVTransportURIMetaData" "out NextURI NextAVTransportURI"
  "out NextURIMetaData NextAVTransportURIMetaData" "out PlayMedium PlaybackStorageMedium" "out RecordMedium RecordStorageMedium"
  "out WriteStatus RecordMediumWriteStatus"/>
<@s.action "GetTransportInfo" "in InstanceID A_ARG_TYPE_InstanceID" "out CurrentTransportState TransportState"
  "out CurrentTransportStatus TransportStatus" "out CurrentSpeed TransportPlaySpeed"/>
<@s.action "GetPositionInfo" "in InstanceID A_ARG_TYPE_InstanceID" "out Track CurrentTrack" "out TrackDuration CurrentTrackDuration"
  "out TrackMetaData CurrentTrackMetaData" "out TrackURI CurrentTrackURI" "out RelTime RelativeTimePosition"
  "out AbsTime AbsoluteTimePosition" "out RelCount RelativeCounterPosition" "out AbsCount AbsoluteCounterPosition"/>
<@s.action "GetDeviceCapabilities" "in InstanceID A_ARG_TYPE_InstanceID" "out PlayMedia PossiblePlaybackStorageMedia"
  "out RecMedia PossibleRecordStorageMedia" "out RecQualityModes PossibleRecordQualityModes"/>
<@s.action "GetTransportSettings" "in InstanceID A_ARG_TYPE_InstanceID" "out PlayMode CurrentPlayMode" "out RecQualityMode CurrentRecordQualityMode"/>
<@s.action "Stop" "in InstanceID A_ARG_TYPE_InstanceID"/>
<@s.action "Play" "in InstanceID A_ARG_TYPE_InstanceID" "in Speed TransportPlaySpeed"/>
<@s.action "Pause" "in InstanceID A_ARG_TYPE_InstanceID"/>
<@s.action "Seek" "in InstanceID A_ARG_TYPE_InstanceID" "in Unit A_ARG_TYPE_SeekMode" "in Target A_ARG_TYPE_SeekTarget"/>
<@s.action "Next" "in InstanceID A_ARG_TYPE_InstanceID"/>
<@s.action "Previous" "in InstanceID A_ARG_TYPE_InstanceID"/>
<@s.action "X_Exit" "in InstanceID A_ARG_TYPE_InstanceID"/>
</actionList>
<serviceStateTable>
<@s.var "TransportState" "string" "no" "STOPPED" "PLAYING" "TRANSITIONING" "PAUSED_PLAYBACK" "NO_MEDIA_PRESENT"/>
<@s.var "TransportStatus" "string" "no" "OK" "ERROR_OCCURRED"/>
<@s.var "PlaybackStorageMedium" "string" "no" "NONE" "NETWORK"/>
<@s.var "RecordStorageMedium" "string" "no" "NOT_IMPLEMENTED"/>
<@s.var "PossiblePlaybackStorageMedia" "string" "no"/>
<@s.var "PossibleRecordStorageMedia" "string" "no"/>
<@s.var "CurrentPlayMode" "string" "no" "NORMAL"/>
<@s.var "TransportPlaySpeed" "string" "no" "1"/>
<@s.var "RecordMediumWriteStatus" "string" "no" "NOT_IMPLEMENTED"/>
<@s.var "CurrentRecordQualityMode" "string" "no" "NOT_IMPLEMENTED"/>
<@s.var "PossibleRecordQualityModes" "string" "no"/>
<@s.var "NumberOfTracks" "ui4" "no"/>
<@s.var "CurrentTrack" "ui4" "no"/>
<@s.var "CurrentTrackDuration" "string" "no"/>
<@s.var "CurrentMediaDuration" "string" "no"/>
<@s.var "CurrentTrackMetaData" "string" "no"/>
<@s.var "CurrentTrackURI" "string" "no"/>
<@s.var "AVTransportURI" "string" "no"/>
<@s.var "AVTransportURIMetaData" "string" "no"/>
<@s.var "NextAVTransportURI" "string" "no"/>
<@s.var "NextAVTransportURIMetaData" "string" "no"/>
<@s.var "RelativeTimePosition" "string" "no"/>
<@s.var "AbsoluteTimePosition" "string" "no"/>
<@s.var "RelativeCounterPosition" "i4" "no"/>
<@s.var "AbsoluteCounterPosition" "i4" "no"/>
<@s.var "CurrentTransportActions" "string" "no"/>
<@s.var "LastChange" "string" "yes"/>
<@s.var "A_ARG_TYPE_SeekMode" "string" "no" "REL_TIME" "ABS_TIME" "REL_COUNT" "TRACK_NR"/>
<@s.var "A_ARG_TYPE_SeekTarget" "string" "no"/>
<@s.var "A_ARG_TYPE_InstanceID" "ui4" "no"/>
</serviceStateTable>
</scpd>
