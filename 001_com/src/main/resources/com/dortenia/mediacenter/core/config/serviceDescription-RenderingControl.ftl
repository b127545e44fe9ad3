<#import "scpd.ftl" as s>
<?xml version="1.0" encoding="utf-8"?>
<scpd xmlns="urn:schemas-upnp-org:service-1-0">
<specVersion><major>1</major><minor>0</minor></specVersion>
<actionList>
<@s.action "ListPresets" "in InstanceID A_ARG_TYPE_InstanceID" "out CurrentPresetNameList PresetNameList"/>
<@s.action "SelectPreset" "in InstanceID A_ARG_TYPE_InstanceID" "in PresetName A_ARG_TYPE_PresetName"/>
<@s.action "GetMute" "in InstanceID A_ARG_TYPE_InstanceID" "in Channel A_ARG_TYPE_Channel" "out CurrentMute Mute"/>
<@s.action "SetMute" "in InstanceID A_ARG_TYPE_InstanceID" "in Channel A_ARG_TYPE_Channel" "in DesiredMute Mute"/>
<@s.action "GetVolume" "in InstanceID A_ARG_TYPE_InstanceID" "in Channel A_ARG_TYPE_Channel" "out CurrentVolume Volume"/>
<@s.action "SetVolume" "in InstanceID A_ARG_TYPE_InstanceID" "in Channel A_ARG_TYPE_Channel" "in DesiredVolume Volume"/>
<@s.action "GetAllowedTransforms" "in InstanceID A_ARG_TYPE_InstanceID" "out CurrentAllowedTransformSettings AllowedTransformSettings"/>
<@s.action "GetAllAvailableTransforms" "out AllAllowedTransformSettings AllAvailableTransforms"/>
<@s.action "GetTransforms" "in InstanceID A_ARG_TYPE_InstanceID" "out CurrentTransformValues A_ARG_TYPE_TransformList"/>
<@s.action "SetTransforms" "in InstanceID A_ARG_TYPE_InstanceID" "in DesiredTransformValues A_ARG_TYPE_TransformList"/>
</actionList>
<serviceStateTable>
<@s.var "LastChange" "string" "yes"/>
<@s.var "PresetNameList" "string" "no"/>
<@s.var "Mute" "boolean" "no"/>
<@s.range "Volume" "ui2" "no" 0 100 1/>
<@s.var "AllowedTransformSettings" "string" "no"/>
<@s.var "AllAvailableTransforms" "string" "no"/>
<@s.var "A_ARG_TYPE_TransformList" "string" "no"/>
<@s.var "A_ARG_TYPE_Channel" "string" "no" "Master"/>
<@s.var "A_ARG_TYPE_InstanceID" "ui4" "no"/>
<@s.var "A_ARG_TYPE_PresetName" "string" "no" "FactoryDefaults"/>
</serviceStateTable>
</scpd>
